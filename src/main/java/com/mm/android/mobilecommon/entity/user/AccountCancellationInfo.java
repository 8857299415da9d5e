/*
 * Carries two flags, whether the user is an open-platform user and whether devices are bound; both
 * stay false until set.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class AccountCancellationInfo implements Serializable {
    private boolean openPlatformUser;
    private boolean hasBindDev;

    public boolean isOpenPlatformUser() {
        return openPlatformUser;
    }

    public void setOpenPlatformUser(boolean openPlatformUser) {
        this.openPlatformUser = openPlatformUser;
    }

    public boolean isHasBindDev() {
        return hasBindDev;
    }

    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }
}
