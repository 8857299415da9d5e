package com.mm.android.mobilecommon.permission;

import java.util.List;

import me.weyye.hipermission.PermissionCallback;

/** The answers of a request for several permissions: per permission, and as lists at the end. */
public interface MultiPermissionCallback extends PermissionCallback {

    /** Some permissions were refused: these. */
    void onDenyList(List<String> denyList);

    /** Every permission asked for is granted. */
    void onGuaranteeList(List<String> guaranteeList);
}
