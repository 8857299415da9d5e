/*
 * Presenter contract that checks input for a boolean result and validates names.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface InputCheckPresenter extends IBasePresenter {
    boolean checkInput(String input);
    void validateName(String input);
}
