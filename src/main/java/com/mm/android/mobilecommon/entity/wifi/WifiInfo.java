/*
 * Describes one Wi-Fi network as an SSID, a BSSID, an int intensity and an auth string, each
 * stored with no checks. WifiConfig keeps a list of these.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class WifiInfo implements Serializable {
    private String SSID;
    private String BSSID;
    private int intensity;
    private String auth;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
