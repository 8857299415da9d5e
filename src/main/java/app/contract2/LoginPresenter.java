/*
 * Presenter contract with a three-string login from account, password and token, plus validate and
 * submit.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface LoginPresenter extends IBasePresenter {
    void login(String account, String password, String token);

    void validate();

    void submit();
}
