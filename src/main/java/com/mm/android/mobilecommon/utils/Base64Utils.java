package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for bytes (SPUtils stores serialized objects this way) and back; decrypt reads
 * Base64 text that carries UTF-8 text (a scanned device-relate code).
 */
public class Base64Utils {

    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decryptByDefault(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String decrypt(String text) {
        return new String(decryptByDefault(text), StandardCharsets.UTF_8);
    }
}
