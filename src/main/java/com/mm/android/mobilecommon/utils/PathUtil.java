package com.mm.android.mobilecommon.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** Paths in the phone's shared camera folder (DCIM). */
public class PathUtil {

    /** The path "DCIM/<name><extension>" (the folder is made when missing). */
    public static String getSDcardDCIMFile(String extension, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + extension).getPath();
    }

    /** Copies a file; false when that fails. */
    public static boolean copyFile(String srcPath, String dstPath) {
        try {
            FileUtils.copyFile(new File(srcPath), new File(dstPath));
            return true;
        } catch (IOException e) {
            LogUtil.e("PathUtil", "copyFile: " + e.getMessage());
            return false;
        }
    }
}
