package app.model;

/** Storage of the app-lock settings that PasswordSettingPresenter works on. */
public interface PasswordSettingModelBase {

    /** Lock on (1) or off (0). */
    void setPasswordType(int type);

    int getPasswordType();

    /** Stores the (encoded) lock password. */
    void setSerialNo(String password);

    String getPassword();

    /** Whether the stored password is AES-encrypted. */
    void setChecked(boolean checked);

    boolean isChecked();

    /** Authorisation mode of device logins: 0 safe, 1 compatible. */
    int getSettingMode();
}
