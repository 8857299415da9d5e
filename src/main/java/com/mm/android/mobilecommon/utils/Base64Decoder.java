package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 text (a server answer) decoded to UTF-8 text. */
public class Base64Decoder {

    /** The decoded text; "" when the input is not Base64. */
    public static String decode(String base64) {
        if (base64 == null) {
            return "";
        }
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
