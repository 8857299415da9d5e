/*
 * Describes the current Wi-Fi as an SSID, a link-enable flag and an int intensity. The setters
 * store values as given, so intensity has no range check here.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class CurWifiInfo implements Serializable {
    private String SSID;
    private boolean linkEnable;
    private int intensity;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
