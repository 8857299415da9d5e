/*
 * Presenter contract reduced to an argument-free start and stop pair.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ScreenPresenter extends IBasePresenter {
    void start();

    void stop();
}
