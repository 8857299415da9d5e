package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * String checks and the password forms the servers and devices take: the account password digest,
 * the HMAC-SHA256 signature, and the RTSP auth form of a device password (AES keyed by the
 * device's serial number, Base64), with its reverse.
 */
public class StringUtils {

    public static boolean notNullNorEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static byte[] encryptMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The form of the account password sent to the account server: its MD5 in upper-case hex. */
    public static String getAccountPasswd(String password) {
        if (password == null) {
            return "";
        }
        byte[] digest = encryptMD5(password.getBytes(StandardCharsets.UTF_8));
        return digest == null ? "" : toHex(digest).toUpperCase(Locale.US);
    }

    /** HMAC-SHA256 of the text with the key, in lower-case hex. */
    public static String hmacSHA256Encrypt(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The password in the RTSP auth form for the device with that serial number. */
    public static String getRTSPAuthPassword(String password, String sn) {
        if (password == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, snKey(sn));
            byte[] out = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Reverses getRTSPAuthPassword; an auth string that does not decode is returned as it is. */
    public static String decodeRTSPAuthString(String authString, String sn) {
        if (TextUtils.isEmpty(authString)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, snKey(sn));
            byte[] out = cipher.doFinal(Base64.decode(authString, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return authString;
        }
    }

    private static SecretKeySpec snKey(String sn) {
        byte[] key = encryptMD5((sn == null ? "" : sn).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    /** The server address without scheme or trailing slash (host or host:port). */
    public static String checkServerAddress(String address) {
        if (address == null) {
            return "";
        }
        String result = address.trim();
        int scheme = result.indexOf("://");
        if (scheme >= 0) {
            result = result.substring(scheme + 3);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
