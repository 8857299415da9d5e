/*
 * Presenter contract that returns a string label and offers a start callback.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PresenterActions extends IBasePresenter {
    String getLabel();

    void onStart();
}
