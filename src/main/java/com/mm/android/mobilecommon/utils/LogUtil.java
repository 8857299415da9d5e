package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * Short log calls over android.util.Log. SAVE_LOGS_FILE_PATH is where the log files are kept,
 * EXPORT_LOGS_FILE_PATH where the check tool copies them; currentTime is a time stamp that callers
 * use to log the gap between two calls.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    public static final String SAVE_LOGS_FILE_PATH = SDCardUtil.getAppSDCardPath() + "/logs/";
    public static final String EXPORT_LOGS_FILE_PATH = SDCardUtil.getAppSDCardPath() + "/export_logs/";

    public static long currentTime = 0;

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogHelper.d(tag, msg, null);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        LogHelper.i(tag, msg, null);
    }

    public static void w(String tag, String msg) {
        LogHelper.w(tag, msg, null);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogHelper.e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogHelper.e(tag, msg + "\n" + Log.getStackTraceString(tr), null);
    }
}
