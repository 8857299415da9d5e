/*
 * View contract that returns account, password and validity, shows a password or an int status,
 * and toggles loading.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordView extends IBaseView {
    void showStatus(int i);

    void hideLoading();

    String getAccount();

    void showPassword(String password);

    boolean isValid();

    void showLoading();

    String getPwd();
}
