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

    public static int encryptDeviceInfo(byte[] in, int len, String sn, String key, byte[] out, int[] outLen) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, sn, key).doFinal(in, 0, len);
            byte[] b64 = Base64.getEncoder().encode(enc);
            if (b64.length > out.length) {
                return -1;
            }
            System.arraycopy(b64, 0, out, 0, b64.length);
            outLen[0] = b64.length;
            return 0;
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }

    public static int decryptDeviceInfo(String in, String sn, String key, byte[] out, int[] outLen) {
        try {
            byte[] dec = cipher(Cipher.DECRYPT_MODE, sn, key).doFinal(Base64.getDecoder().decode(in));
            if (dec.length > out.length) {
                return -1;
            }
            System.arraycopy(dec, 0, out, 0, dec.length);
            outLen[0] = dec.length;
            return 0;
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return -1;
        }
    }
}
