package verify;

/**
 * The "USER_VERIFICATION_TYPE" of the sign-up and password-reset screens packs two things into one
 * int: the register type (the channel preselected: 0 for a phone number, {@link #EMAIL} for an
 * e-mail address) in bit 30, and the account function in the low bits (0 sign up, 1 reset the
 * password).
 */
public final class VerificationTypes {

    /** Register type bit: the account is an e-mail address. */
    public static final int EMAIL = 1 << 30;
    /** Account function: sign up. */
    public static final int FUNC_REGISTER = 0;
    /** Account function: reset a forgotten password. */
    public static final int FUNC_RESET_PASSWORD = 1;

    private static final int FUNC_MASK = 0xFFFF;

    private VerificationTypes() {
    }

    public static int buildType(int registerType, int accountFunc) {
        return (registerType & EMAIL) | (accountFunc & FUNC_MASK);
    }

    /** 0 for a phone number, {@link #EMAIL} for an e-mail address. */
    public static int getRegisterType(int type) {
        return type & EMAIL;
    }

    public static int getAccountFunc(int type) {
        return type & FUNC_MASK;
    }

    /** The same function over the other channel (phone and e-mail swapped). */
    public static int switchType(int type) {
        return type ^ EMAIL;
    }
}
