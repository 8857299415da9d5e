/*
 * Stand-in for the event collection SDK's logger (eventlog.EventLogger). The real SDK uploads
 * events and logs to the log and trace servers it is given; this one only keeps those addresses
 * and writes each entry to the system log (android.util.Log). Nothing is sent anywhere.
 */
package eventlog;

import android.util.Log;

public final class EventLogger {

    private static final String TAG = "EventLogger";

    private static volatile String logServer = "";
    private static volatile String traceServer = "";

    private EventLogger() {
    }

    static void start(RequestConfig requestConfig) {
        DebugConfig.timeout = requestConfig.timeout;
        DebugConfig.retryCount = requestConfig.retryCount;
        DebugConfig.debugWindow = requestConfig.debugWindow;
        DebugConfig.debugMode = requestConfig.debugMode;
    }

    /** The log server and the trace server, each "ip:port". */
    public static void setServers(String logAddress, String traceAddress) {
        logServer = logAddress == null ? "" : logAddress;
        traceServer = traceAddress == null ? "" : traceAddress;
    }

    /** One event: its type and its text (JSON). */
    public static void event(String type, String content) {
        if (DebugConfig.reportEnabled) {
            Log.i(TAG, "event " + type + " " + content);
        }
    }

    public static void info(String tag, String message, String url) {
        if (DebugConfig.reportEnabled) {
            Log.i(TAG, tag + ": " + message + (url == null ? "" : " (" + url + ")"));
        }
    }

    public static void error(String tag, String message) {
        if (DebugConfig.reportEnabled) {
            Log.e(TAG, tag + ": " + message);
        }
    }

    /** A trace line; kept only in debug mode, as the real SDK does. */
    public static void trace(String tag, String message) {
        if (DebugConfig.reportEnabled && DebugConfig.debugMode) {
            Log.d(TAG, tag + ": " + message);
        }
    }
}
