package contract;

/**
 * The e-mail code step of the cloud storage encryption-key reset (EncryptionForgetPwdActivity) as
 * AccountVerifyPresenter's callers see it.
 */
public interface BindStep2PresenterContract {

    /** A message, shown for the given time in ms (0: the default). */
    void showToastInfo(int msgId, int duration);

    /** Starts the resend count-down of countDownTime seconds. */
    void startCountDown(int countDownTime);

    void hideProgressDialog();

    /** The code was accepted: on to the new key. */
    void jumpToPasswordStep();
}
