package com.mm.android.mobilecommon.utils;

import java.util.Locale;

/** Byte counts in megabytes (1 MB = 1024 * 1024 bytes). */
public class ByteUtils {

    private static final long MB = 1024L * 1024L;

    public static long megaByteToByte(long megaBytes) {
        return megaBytes * MB;
    }

    /** The byte count as megabytes with up to two decimals and "M": 1572864 gives "1.5M". */
    public static String byteToMB(long bytes) {
        double mb = bytes / (double) MB;
        String text = String.format(Locale.US, "%.2f", mb);
        text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + "M";
    }
}
