/*
 * Every level method funnels into log(), which puts the caller's file, line and method in front of
 * the message when a StackTraceElement is given, prints it to logcat while printing is on, and
 * appends it to that day's file while saving is on. The flags, the save path and the filter list
 * are static and shared by all callers; only the filter list is read and changed under the class
 * lock. Nothing is written to a file until setLogSavePath has given a path.
 */
package com.mm.android.mobilecommon.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Log over android.util.Log. setLogMode turns printing, saving to files (one a day under the path
 * given to setLogSavePath) and the tag filter on or off; with the filter on, tags of the filter list
 * are printed but not saved. The StackTraceElement, when given, names the caller in the line.
 */
public class LogHelper {

    private static boolean sPrint = true;
    private static boolean sSave = false;
    private static boolean sFilter = false;
    private static String sSavePath;
    private static final List<String> sFilterTags = new ArrayList<>();

    public static void setLogMode(boolean print, boolean save, boolean filter) {
        sPrint = print;
        sSave = save;
        sFilter = filter;
    }

    public static void setLogSavePath(String path) {
        sSavePath = path;
    }

    public static synchronized void setFilterTagList(List<String> tags) {
        sFilterTags.clear();
        if (tags != null) {
            sFilterTags.addAll(tags);
        }
    }

    public static void d(String tag, String msg, StackTraceElement element) {
        log(Log.DEBUG, tag, msg, element);
    }

    public static void i(String tag, String msg, StackTraceElement element) {
        log(Log.INFO, tag, msg, element);
    }

    public static void w(String tag, String msg, StackTraceElement element) {
        log(Log.WARN, tag, msg, element);
    }

    public static void e(String tag, String msg, StackTraceElement element) {
        log(Log.ERROR, tag, msg, element);
    }

    private static void log(int priority, String tag, String msg, StackTraceElement element) {
        String text = msg == null ? "null" : msg;
        if (element != null) {
            text = element.getFileName() + ":" + element.getLineNumber() + " " + element.getMethodName() + " " + text;
        }
        if (sPrint) {
            Log.println(priority, tag == null ? "" : tag, text);
        }
        // The filter list only matters while filter mode is on: with setLogMode(true, true, false)
        // and a list of ["net"], lines tagged "net" are still saved.
        if (sSave && sSavePath != null && !(sFilter && isFiltered(tag))) {
            save(tag, text);
        }
    }

    private static synchronized boolean isFiltered(String tag) {
        return sFilterTags.contains(tag);
    }

    /**
     * Synchronized on the class, so lines from different threads are appended one at a time. It is
     * reachable from the whole package, not just from log(), so it checks the path again.
     */
    static synchronized void save(String tag, String text) {
        if (sSavePath == null) {
            return;
        }
        File dir = new File(sSavePath);
        // If the folder cannot be made, the line is dropped without any notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Each day gets its own file, named by its date. Locale.US keeps the digits ASCII whatever
        // the phone's language is.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // The append flag adds to the day's file instead of replacing it. A write error goes only
        // to logcat and never reaches the caller.
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            writer.write(time + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.w("LogHelper", "log file: " + e.getMessage());
        }
    }
}
