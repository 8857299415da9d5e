package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * The dark-theme choice: follow the system, or the app's own mode (Configuration.UI_MODE_NIGHT_YES
 * or UI_MODE_NIGHT_NO), kept in the "dark_theme" preferences.
 */
public class DrakThemeUtils {

    private static final String FILE = "dark_theme";
    private static final String FOLLOW_SYSTEM = "follow_system";
    private static final String LOCAL_NIGHT_MODE = "local_night_mode";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isNightModeFollowingSystem(Context context) {
        return sp(context).getBoolean(FOLLOW_SYSTEM, true);
    }

    public static void setNightModeFollowingSystem(Context context, boolean follow) {
        sp(context).edit().putBoolean(FOLLOW_SYSTEM, follow).apply();
    }

    /** The app's own mode: Configuration.UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO. */
    public static int getLocalNightMode(Context context) {
        return sp(context).getInt(LOCAL_NIGHT_MODE, Configuration.UI_MODE_NIGHT_NO);
    }

    public static void setLocalNightMode(Context context, int nightMode) {
        sp(context).edit().putInt(LOCAL_NIGHT_MODE, nightMode).apply();
    }

    public static boolean isLocalDarkMode(Context context) {
        return getLocalNightMode(context) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the system is in dark mode now. */
    public static boolean isSystemDarkMode(Context context) {
        return (context.getApplicationContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
