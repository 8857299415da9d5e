/*
 * Serializable record of a device's software version string and whether it can be upgraded;
 * canBeUpgrade is false and SWVersion null until set.
 */
package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

public class DeviceVersion implements Serializable {
    private boolean canBeUpgrade;
    private String SWVersion;

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getSWVersion() {
        return SWVersion;
    }

    public void setSWVersion(String SWVersion) {
        this.SWVersion = SWVersion;
    }
}
