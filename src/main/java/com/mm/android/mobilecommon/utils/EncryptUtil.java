package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Snapshots written by the play component into a temporary file are moved into the app's picture
 * file here: the picture is read and written again as JPEG (that leaves out the data the
 * component adds beside the picture); a file that is no picture is copied as it is.
 */
public class EncryptUtil {

    public static boolean encryptImageFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        try {
            if (bitmap == null) {
                FileUtils.copyFile(new File(srcPath), dst);
                return true;
            }
            try (OutputStream out = new FileOutputStream(dst)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            LogUtil.e("EncryptUtil", "encryptImageFile: " + e.getMessage());
            return false;
        }
    }
}
