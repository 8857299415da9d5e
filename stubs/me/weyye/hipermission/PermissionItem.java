// Stand-in for me.weyye.hipermission.PermissionItem (HiPermission library, not served here): one
// permission of a multi-permission request.
package me.weyye.hipermission;

public class PermissionItem {
    public final String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }
}
