/*
 * Stand-in for the vendor cloud open SDK's log settings (com.lechange.opensdk.LCOpenSDK_Utils). It
 * only keeps the log file and levels; the stand-ins write no SDK log.
 */
package com.lechange.opensdk;

public class LCOpenSDK_Utils {

    private static String logFile;
    private static int logFileSize;
    private static int logFileCount;
    private static int mobileLogLevel;
    private static int playSdkLogLevel;

    public static void setMobileLogFile(String path, int maxSize, int count) {
        logFile = path;
        logFileSize = maxSize;
        logFileCount = count;
    }

    public static void setMobileLogLevel(int level, String tag) {
        mobileLogLevel = level;
    }

    public static void setPlaysdkLogLevel(int level) {
        playSdkLogLevel = level;
    }
}
