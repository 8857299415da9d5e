/*
 * Stand-in for the vendor cloud open SDK's logger (com.lechange.opensdk.api.utils.BaseLogger): keeps
 * the level.
 */
package com.lechange.opensdk.api.utils;

public class BaseLogger {

    public enum LOGLEVEL { VERBOSE, DEBUG, INFO, WARN, ERROR, OFF }

    private static LOGLEVEL level = LOGLEVEL.OFF;

    public static void setLogLevel(LOGLEVEL l) {
        level = l;
    }
}
