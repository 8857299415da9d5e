package com.mm.android.mobilecommon.utils;

/** Bytes as lower-case hex text. */
public class HexUtil {

    public static String bytesToHexString(byte[] data) {
        return data == null ? "" : StringUtils.toHex(data);
    }
}
