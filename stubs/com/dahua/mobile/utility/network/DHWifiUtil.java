/*
 * Stand-in for the vendor mobile utility's Wi-Fi helper (com.dahua.mobile.utility.network.DHWifiUtil).
 * b() gives the scan result of the network the phone is connected to, through WifiManager.
 */
package com.dahua.mobile.utility.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class DHWifiUtil {

    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The scan result of the connected network, or null. */
    public ScanResult b() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return null;
        }
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null) {
            return null;
        }
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        for (ScanResult r : results) {
            if (info.getBSSID().equalsIgnoreCase(r.BSSID) || ssid.equals(r.SSID)) {
                return r;
            }
        }
        return null;
    }
}
