package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** One sensitivity setting of a device channel (e.g. the fire detection's "fwSens"), as the device gives it. */
public class DeviceSensitivityInfo implements Serializable {

    private String sensitivity;

    public String getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }
}
