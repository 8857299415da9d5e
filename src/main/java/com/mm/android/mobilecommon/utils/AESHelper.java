package com.mm.android.mobilecommon.utils;

/**
 * Keeps the remembered account password encrypted in the preferences: AES-256/CBC keyed by the
 * SHA-256 of the account's user name (see Aes256Utiles.encrypt). Failures give "".
 */
public class AESHelper {

    public static String encrypt(String text, String username) {
        try {
            return Aes256Utiles.encrypt(username == null ? "" : username, text);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text, String username) {
        try {
            return Aes256Utiles.decrypt(username == null ? "" : username, text);
        } catch (Exception e) {
            return "";
        }
    }
}
