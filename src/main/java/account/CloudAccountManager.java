package account;

import android.app.Activity;

import errorhelper.AccountErrorHelper;
import verify.VerificationTypes;

/**
 * The verification type of the account change screens (bind, unbind, change, verify, export,
 * cancel): one int with the channel (0 phone, {@link VerificationTypes#EMAIL} e-mail) and the
 * verify type (2 bind, 3 bound, 4 unbind, 5 change account, 6 verify, 7 export, 8 cancel), packed
 * as {@link VerificationTypes} packs sign-up and reset.
 */
public final class CloudAccountManager {

    public static final int CHANNEL_PHONE = 0;
    public static final int CHANNEL_EMAIL = VerificationTypes.EMAIL;

    private CloudAccountManager() {
    }

    public static int getAccountChannel(int type) {
        return VerificationTypes.getRegisterType(type);
    }

    public static int getVerifyType(int type) {
        return VerificationTypes.getAccountFunc(type);
    }

    public static int combineType(int channel, int verifyType) {
        return VerificationTypes.buildType(channel, verifyType);
    }

    /**
     * With e-mail accounts switched off (account mode other than 1) a new account can only be a
     * phone number: the type keeps its verify type and takes the phone channel.
     */
    public static int adjustEmailType(int type) {
        return combineType(CHANNEL_PHONE, getVerifyType(type));
    }

    /**
     * The cloud refused to send another code (error 2026: too many requests); tells the user so.
     * action: "GetValidCodeToPhone" or "GetValidCodeToEmail".
     */
    public static void startVerification(Activity activity, String action) {
        AccountErrorHelper.showLimitTip(activity, action);
    }
}
