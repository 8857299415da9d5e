/*
 * Holds a server address and port, a device id and an enable flag, with no checks on any value.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class CMSInfo implements Serializable {
    private String address;
    /**
     * The port is primitive and 0 until set, and the setter accepts any int, including negatives
     * and values above 65535.
     */
    private int port;
    private String deviceID;
    private boolean enable;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
