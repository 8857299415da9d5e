/*
 * Presenter contract with a single no-argument call that starts an arc test.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ArcTestPresenter extends IBasePresenter {
    void startArcTest();
}
