package com.mm.android.mobilecommon.dmss.permission;

/** Outcome of a permission check by {@link Permissionser}. */
public interface PermissionExCallback {

    /** The permission is held. */
    void onGuarantee(String permission, int position);

    /** The permission is not held. */
    void onDeny(String permission, int position);

    /** The check ended with the permission held. */
    void onFinish();

    /** The check ended without an answer (the system request is still open). */
    void onClose();
}
