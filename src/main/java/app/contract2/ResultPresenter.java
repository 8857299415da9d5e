/*
 * Presenter contract that handles an incoming Intent, answers isSupported for a Context, and
 * exposes release.
 */
package app.contract2;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ResultPresenter extends IBasePresenter {
    void release();

    boolean isSupported(Context context);

    void handleIntent(Intent i);
}
