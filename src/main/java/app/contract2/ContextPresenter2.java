/*
 * Presenter contract that receives a Context through attach and offers a separate load call.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ContextPresenter2 extends IBasePresenter {
    void attach(Context context);

    void load();
}
