package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys of the local devices synchronised with the account: the device's key text encrypted with
 * the account's encrypt key (AES-256/ECB, key SHA-256 of the encrypt key, Base64), so the same
 * device gives the same key on every phone of the account.
 */
public class SynchronizeLocalDeviceHelper {

    /** The encrypted key; "" when it cannot be made. */
    public static String getEncryptStr(String encryptKey, String src) {
        if (src == null || encryptKey == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Aes256Utiles.digest("SHA-256", encryptKey), "AES"));
            return Base64.encodeToString(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
