/*
 * Stand-in for the vendor common library's logger (com.lechange.common.log.Logger): keeps the level.
 */
package com.lechange.common.log;

public class Logger {

    private static int level;

    public static void setLogLevel(int l, String tag) {
        level = l;
    }
}
