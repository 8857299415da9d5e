/*
 * Presenter contract with one login call that takes the username, then the password.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface CredentialPresenter extends IBasePresenter {
    void login(String username, String password);
}
