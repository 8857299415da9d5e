/*
 * Presenter contract that answers a yes-or-no canOpen query for a given Context.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ContextPresenter extends IBasePresenter {
    boolean canOpen(Context context);
}
