package password;

/**
 * The buttons of the cloud password dialog (app.cloud.CloudPwdClickListener): "forgot password",
 * cancel and confirm.
 */
public interface PasswordDialogCallback {

    void onForgetPassword();

    void onCancel();

    void onConfirm();
}
