/*
 * Stand-in for the vendor device-business bean of one Wi-Fi network seen by a device
 * (com.mm.buss.commonmodule.device.WlanInfo).
 */
package com.mm.buss.commonmodule.device;

import java.io.Serializable;

public class WlanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String wlanSSID;
    private int wlanQuality;
    private int wlanEncry;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String ssid) {
        wlanSSID = ssid;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public void setWlanQuality(int quality) {
        wlanQuality = quality;
    }

    public void setWlanEncry(int encry) {
        wlanEncry = encry;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int authMode) {
        wlanAuthMode = authMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int encrAlgr) {
        wlanEncrAlgr = encrAlgr;
    }
}
