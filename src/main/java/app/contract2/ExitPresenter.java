/*
 * Presenter contract that adds a single argument-free exit call to IBasePresenter.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ExitPresenter extends IBasePresenter {
    void exit();
}
