/*
 * Implements PermissionCallback with all four callbacks empty, so a permission request given it
 * ignores every outcome.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import me.weyye.hipermission.PermissionCallback;

class HomeFragmentPermissionCallback implements PermissionCallback {
    @Override
    public void onClose() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onDeny(String permission, int position) {
    }

    @Override
    public void onGuarantee(String permission, int position) {

    }
}
