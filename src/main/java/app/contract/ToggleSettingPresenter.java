/*
 * Presenter contract with one boolean setter that turns a toggle setting on or off.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ToggleSettingPresenter extends IBasePresenter {
    void setToggleEnabled(boolean value);
}
