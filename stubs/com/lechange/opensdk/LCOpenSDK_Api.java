/*
 * Stand-in for the vendor cloud open SDK's API helpers (com.lechange.opensdk.LCOpenSDK_Api): the
 * HMAC-SHA256 signature, Base64-encoded, computed with the JDK.
 */
package com.lechange.opensdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LCOpenSDK_Api {

    /** Writes Base64(HMAC-SHA256(key, data)) into out and its length into outLen[0]; 0 on success. */
    public static int hmacSha256Base64Encrypt(byte[] key, byte[] data, byte[] out, int[] outLen) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] b64 = Base64.getEncoder().encodeToString(mac.doFinal(data)).getBytes(StandardCharsets.US_ASCII);
            return LCOpenSDK_Crypter.copyOut(b64, out, outLen);
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }
}
