/*
 * Presenter contract with an isOn query and an argument-free toggle.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SwitchPresenter extends IBasePresenter {
    boolean isOn();

    void toggle();
}
