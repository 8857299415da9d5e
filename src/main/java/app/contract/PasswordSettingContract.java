package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * What the app-lock screens (PasswordSettingActivity, PasswordConfirmActivity) ask of their
 * presenter: the stored lock password, whether it is AES-encrypted, whether the lock is on
 * (protect method 0 = off) and the authorisation mode.
 */
public interface PasswordSettingContract extends IBasePresenter {

    String encodePassword(String password);

    void savePassword(String encodedPassword);

    String getPassword();

    void setPasswordChanged(boolean aes);

    boolean isAes();

    void setProtectMethod(int method);

    int getProtectMethod();

    int getAuthMode();
}
