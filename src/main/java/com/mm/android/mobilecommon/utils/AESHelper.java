package com.mm.android.mobilecommon.utils;

/**
 * Keeps the remembered account password encrypted in the preferences: AES-256/CBC keyed by the
 * SHA-256 of this install's seed and the account's user name (see Aes256Utiles.encrypt). A password
 * stored before, keyed by the user name alone, still reads. Failures give "".
 */
public class AESHelper {

    public static String encrypt(String text, String username) {
        try {
            return Aes256Utiles.encrypt(key(username), text);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text, String username) {
        try {
            return Aes256Utiles.decrypt(key(username), text);
        } catch (Exception e) {
            try {
                return Aes256Utiles.decrypt(username == null ? "" : username, text);
            } catch (Exception old) {
                return "";
            }
        }
    }

    /** The seed of the key: this install's seed (null before Aes256Utiles.init) and the user name. */
    private static String key(String username) {
        return Aes256Utiles.aesSeed == null ? null : Aes256Utiles.aesSeed + (username == null ? "" : username);
    }
}
