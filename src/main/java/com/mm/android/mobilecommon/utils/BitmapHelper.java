package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Pictures read from files, scaled down on reading. */
public class BitmapHelper {

    /** The largest side a picture is read with by default. */
    private static final int DEFAULT_MAX_SIDE = 1280;

    /** The picture of the file, read at most DEFAULT_MAX_SIDE wide and high; null when it is none. */
    public static Bitmap getImage(String path) {
        return getImage(path, DEFAULT_MAX_SIDE, DEFAULT_MAX_SIDE);
    }

    /** The picture of the file, read with a sample size that keeps it at least width x height; null when it is none. */
    public static Bitmap getImage(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
