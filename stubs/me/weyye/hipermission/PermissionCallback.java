// Stand-in for me.weyye.hipermission.PermissionCallback (HiPermission library, not served here):
// the answers of a permission request.
package me.weyye.hipermission;

public interface PermissionCallback {
    /** The request was closed without an answer. */
    void onClose();

    /** Every requested permission is granted. */
    void onFinish();

    /** The permission at this position of the request was refused. */
    void onDeny(String permission, int position);

    /** The permission at this position of the request was granted. */
    void onGuarantee(String permission, int position);
}
