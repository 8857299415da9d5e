package com.mm.android.mobilecommon.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Small jobs shared by the modules: app events, hashes, head photos, vibration, location, Play services. */
public class CommonHelper {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final long LONG_CLICK_VIBRATE_MS = 50;

    /** Posts the app-wide event with that code. */
    public static void notifyDMSSCommonEvent(String code) {
        new DMSSCommonEvent(code).notifyEvent();
    }

    /** Posts the app-wide event with that code and data. */
    public static void notifyDMSSCommonEvent(String code, Bundle bundle) {
        new DMSSCommonEvent(code, bundle).notifyEvent();
    }

    /** A hash of the text (0 for null). */
    public static int strToHash(String text) {
        return text == null ? 0 : text.hashCode();
    }

    /** Whether Google Play services is installed and enabled (push needs it). */
    public static boolean checkGooglePlayService(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(GMS_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the head photo is fetched from the server. The app has no setting that turns this
     * off, so it always is.
     */
    public static boolean isLoadPhoto() {
        return true;
    }

    /** Saves the head photo as JPEG at the path (the folder is made when missing). */
    public static boolean savePhotoToLocal(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("CommonHelper", "savePhotoToLocal: " + e.getMessage());
            return false;
        }
    }

    /** A short vibration for a long press. */
    @SuppressWarnings("deprecation")
    public static void longClickVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(LONG_CLICK_VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(LONG_CLICK_VIBRATE_MS);
        }
    }

    /**
     * The phone's last known position {latitude, longitude}; {0, 0} without the location
     * permission or a known position.
     */
    public static double[] getGpsInfo(Context context) {
        double[] result = new double[]{0, 0};
        boolean fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return result;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return result;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return result;
        }
        if (best != null) {
            result[0] = best.getLatitude();
            result[1] = best.getLongitude();
        }
        return result;
    }
}
