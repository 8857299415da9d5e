/*
 * View contract that sets a remember flag and shows an account, error text or loading.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LoginView extends IBaseView {
    void setRemember(boolean e);

    void showError(String msg);

    void showLoading();

    void showAccount(String account);
}
