package com.mm.android.mobilecommon.utils;

/**
 * The rule of the video encryption password: 0 when it may be used, else 59999 (empty),
 * 60001 (the two differ), 60003 (not 8 to 32 characters) or 60002 (fewer than two of letters,
 * digits, symbols).
 */
public class PasswordCheckRules {

    public static final int EMPTY = 59999;

    public static int checkPasswordValidation(String password, String confirmPassword) {
        if (password == null || password.isEmpty()) {
            return EMPTY;
        }
        return StringUtility.checkDevPwd(password, confirmPassword);
    }
}
