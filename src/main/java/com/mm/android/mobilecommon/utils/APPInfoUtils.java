package com.mm.android.mobilecommon.utils;

import android.content.Context;

/** Facts about the app's process. */
public class APPInfoUtils {

    /** The most heap memory (bytes) the app may use. */
    public static long getAPPMaxMemoryInfo(Context context) {
        return Runtime.getRuntime().maxMemory();
    }
}
