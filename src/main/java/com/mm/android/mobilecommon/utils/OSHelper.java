package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/** Checks of the phone's system, model and settings. */
public class OSHelper {

    /** A screen this wide (dp, smallest side) or wider is a pad. */
    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    public static boolean isPadMode() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    /** A phone (not a pad) on Android 5.0 or later but not on 8.0 / 8.1 (shared-element transitions). */
    public static boolean isNotPadModeAndSDKGteLollipopAndNotO() {
        int sdk = Build.VERSION.SDK_INT;
        return !isPadMode() && sdk >= Build.VERSION_CODES.LOLLIPOP
                && sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1;
    }

    /** Before Android 11. */
    public static boolean isLessSDK_INT_R() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    /** The model GRA-TL00, whose status bar the guides must allow for. */
    public static boolean isHUAWEIGRATL00() {
        return "GRA-TL00".equalsIgnoreCase(Build.MODEL);
    }

    /** A phone of the maker whose system (EMUI) needs its own push. */
    public static boolean isEMUI() {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.US);
        String brand = (Build.BRAND == null ? "" : Build.BRAND).toLowerCase(Locale.US);
        return maker.contains("huawei") || brand.contains("huawei") || brand.contains("honor");
    }

    /** Whether the user lets the screen turn with the phone. */
    public static boolean isScreenAutoRotate(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }
}
