package com.mm.android.mobilecommon.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Paths of the app's files. The "SD card" is the app's external files dir (the internal files dir
 * when there is no external storage). Directory getters end with a slash and create the directory.
 */
public class SDCardUtil {

    /** Free space below which hasEnoughFreeSpace says no: 50 MB. */
    private static final long MIN_FREE_SPACE = 50L * 1024 * 1024;

    private static Context appContext() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            return (Application) cls.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static File root() {
        Context context = appContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir;
    }

    public static boolean hasSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the storage is there and can be written. */
    public static boolean checkSDCard() {
        File root = root();
        return root != null && (root.exists() || root.mkdirs()) && root.canWrite();
    }

    public static boolean hasEnoughFreeSpace() {
        try {
            StatFs stat = new StatFs(root().getAbsolutePath());
            return stat.getAvailableBytes() > MIN_FREE_SPACE;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's storage root, without a trailing slash. */
    public static String getSDCardPath() {
        return root().getAbsolutePath();
    }

    /** The app's own folder on the storage, without a trailing slash. */
    public static String getAppSDCardPath() {
        return root().getAbsolutePath();
    }

    public static String getPublicDownloadDirectoryPath() {
        Context context = appContext();
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(root(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath();
    }

    private static String dir(String name) {
        File dir = new File(root(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getVideoPath() {
        return dir("snapshot/video");
    }

    public static String getVideoFirstPath() {
        return dir("snapshot/video/first");
    }

    public static String getThumbPath() {
        return dir("snapshot/thumb");
    }

    public static String getLeaveWordPath() {
        return dir("leaveword");
    }

    public static String getCarPath() {
        return dir("snapshot/car");
    }

    public static String getAnatomyPath() {
        return dir("snapshot/anatomy");
    }

    public static String getPerimeterPath() {
        return dir("snapshot/perimeter");
    }

    public static String getFacePicPath() {
        return dir("snapshot/face");
    }

    /** Creates the folder of that name under the app's folder and returns its path. */
    public static String createDir(String name) {
        return dir(name);
    }
}
