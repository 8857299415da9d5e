/*
 * Presenter contract that adds a single no-argument start() call to IBasePresenter.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ActionPresenter2 extends IBasePresenter {
    void start();
}
