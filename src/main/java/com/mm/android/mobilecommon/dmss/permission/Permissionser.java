package com.mm.android.mobilecommon.dmss.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Checks runtime permissions and, from an Activity, asks for a missing one. */
public class Permissionser {

    static final int REQUEST_CODE = 0x5e;

    private static Permissionser sInstance;

    public static synchronized Permissionser getInstance() {
        if (sInstance == null) {
            sInstance = new Permissionser();
        }
        return sInstance;
    }

    public boolean checkPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports a held permission through onGuarantee then onFinish. A missing one is asked for
     * (when the context is an Activity) and reported through onDeny then onClose.
     */
    public void checkSinglePermission(Context context, String permission, PermissionExCallback callback) {
        if (checkPermission(context, permission)) {
            callback.onGuarantee(permission, 0);
            callback.onFinish();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, REQUEST_CODE);
        }
        callback.onDeny(permission, 0);
        callback.onClose();
    }
}
