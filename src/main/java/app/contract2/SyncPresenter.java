/*
 * Presenter contract that adds one argument-free sync call.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SyncPresenter extends IBasePresenter {
    void sync();
}
