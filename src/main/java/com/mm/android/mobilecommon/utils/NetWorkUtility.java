package com.mm.android.mobilecommon.utils;

import android.content.Context;

/** Network checks of the device pages. */
public class NetWorkUtility {

    /** Whether the phone has a connected network. */
    public static boolean checkNetworkInfo(Context context) {
        return NetWorkHelper.isConnected(context);
    }
}
