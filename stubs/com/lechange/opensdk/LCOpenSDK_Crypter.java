/*
 * Stand-in for the vendor cloud open SDK's device-info crypter (com.lechange.opensdk.
 * LCOpenSDK_Crypter): AES with a key made from the user key and the device serial number, output
 * in Base64, so that what encryptDeviceInfo writes decryptDeviceInfo reads back.
 */
package com.lechange.opensdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LCOpenSDK_Crypter {

    private static Cipher cipher(int mode, String sn, String key) throws GeneralSecurityException {
        byte[] k = MessageDigest.getInstance("SHA-256")
                .digest(((key == null ? "" : key) + (sn == null ? "" : sn)).getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    /** Copies bytes into out and their count into outLen[0]: 0, or -1 when out is too small. */
    static int copyOut(byte[] bytes, byte[] out, int[] outLen) {
        if (bytes.length > out.length) {
            return -1;
        }
        System.arraycopy(bytes, 0, out, 0, bytes.length);
        outLen[0] = bytes.length;
        return 0;
    }

    public static int encryptDeviceInfo(byte[] in, int len, String sn, String key, byte[] out, int[] outLen) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, sn, key).doFinal(in, 0, len);
            byte[] b64 = Base64.getEncoder().encode(enc);
            return copyOut(b64, out, outLen);
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }

    public static int decryptDeviceInfo(String in, String sn, String key, byte[] out, int[] outLen) {
        try {
            byte[] dec = cipher(Cipher.DECRYPT_MODE, sn, key).doFinal(Base64.getDecoder().decode(in));
            return copyOut(dec, out, outLen);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return -1;
        }
    }
}
