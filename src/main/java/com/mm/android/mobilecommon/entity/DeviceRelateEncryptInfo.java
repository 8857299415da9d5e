package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** Device key info read from a device's QR code (JSON). */
public class DeviceRelateEncryptInfo implements Serializable {
    private String sn;
    /** Empty for a device that may be related to the account. */
    private String deviceType;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
