package com.mm.android.mobilecommon.utils;

/**
 * Device login error codes (the device SDK's, as GetLastError gives them) as the play screens
 * read them: a wrong password or user name, and the account locked after too many wrong passwords.
 */
public class P2PLoginHelper {

    /** Wrong password. */
    public static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    /** Unknown user. */
    public static final int NET_LOGIN_ERROR_USER = 0x80000065;
    /** Locked after too many wrong passwords. */
    public static final int NET_LOGIN_ERROR_LOCKED = 0x80000068;

    /** The device refused the user name or password (locked included). */
    public static boolean isDevPwdError(int code) {
        return code == NET_LOGIN_ERROR_PASSWORD || code == NET_LOGIN_ERROR_USER || code == NET_LOGIN_ERROR_LOCKED;
    }

    /** The device refused the password and is not locked (the user may try again). */
    public static boolean isDevPwdErrorWithoutUnlock(int code) {
        return code == NET_LOGIN_ERROR_PASSWORD || code == NET_LOGIN_ERROR_USER;
    }
}
