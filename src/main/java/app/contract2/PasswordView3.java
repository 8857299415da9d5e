package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract with separate String getters, getPassword() and getPwd().
 */
public interface PasswordView3 extends IBaseView {
    void hideDetail();

    void showStatus(int i);

    void showDetail();

    String getPassword();

    String getPwd();
}
