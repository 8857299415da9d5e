/*
 * Presenter contract that returns account and password strings and has an argument-free next.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PasswordPresenter extends IBasePresenter {
    void next();

    String getAccount();

    String getPwd();
}
