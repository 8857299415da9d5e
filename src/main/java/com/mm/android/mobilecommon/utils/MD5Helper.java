package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * MD5 digests in hex: encode gives upper-case hex (the form StringUtils.getAccountPasswd sends),
 * encodeToLowerCase lower-case; encryptPsk is the stream key (PSK) made from a device's serial
 * number or password.
 */
public class MD5Helper {

    public static String encode(String text) {
        return StringUtils.getAccountPasswd(text);
    }

    public static String encodeToLowerCase(String text) {
        return encode(text).toLowerCase(Locale.US);
    }

    /** The PSK of a device key: upper-case MD5 hex of it; "" for an empty key. */
    public static String encryptPsk(String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        byte[] digest = StringUtils.encryptMD5(key.getBytes(StandardCharsets.UTF_8));
        return digest == null ? "" : StringUtils.toHex(digest).toUpperCase(Locale.US);
    }
}
