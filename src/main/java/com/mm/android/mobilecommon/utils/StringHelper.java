package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and display forms of account and device texts: e-mail, phone, IP address, names and
 * passwords, and the masked e-mail or phone shown to the user.
 */
public class StringHelper {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /** Characters a device, area or part name may not hold. */
    private static final String NAME_FORBIDDEN = "'\"\\/:*?<>|&%";

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isIP(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }

    public static boolean isChineseStr(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /** True when the name holds none of the characters names may not hold. */
    public static boolean stringFilter(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (NAME_FORBIDDEN.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The e-mail with its name part masked: "ab***@mail.com"; any other text as a phone. */
    public static String getSecretEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return getSecretPhone(email);
        }
        String name = email.substring(0, at);
        String keep = name.length() <= 2 ? name.substring(0, Math.min(1, name.length())) : name.substring(0, 2);
        return keep + "***" + email.substring(at);
    }

    /** The phone number with its middle masked: "138****5678". */
    public static String getSecretPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 7) {
            return phone.charAt(0) + "***";
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The 8 bits of the byte, the highest first, each 0 or 1. */
    public static byte[] getByteArray(byte b) {
        byte[] bits = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bits[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return bits;
    }

    public static String byteArray2String(byte[] data) {
        return StringUtility.byteArray2String(data);
    }

    /** See StringUtility.checkDevPwd. */
    public static int checkDevPwd(String pwd, String confirmPwd) {
        return StringUtility.checkDevPwd(pwd, confirmPwd);
    }

    public static int getPwdStrength(String pwd) {
        return StringUtility.getPwdStrength(pwd);
    }

    /** An account password: 8 to 32 characters, no space, at least two of letters, digits, symbols. */
    public static boolean checkPassword(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.length() <= 32 && !pwd.contains(" ")
                && StringUtility.charClasses(pwd) >= 2;
    }
}
