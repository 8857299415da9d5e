package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import sdk.AppContext;

/**
 * The phone's Wi-Fi during soft-AP adding: joins the device's hotspot, binds the app's traffic to
 * it (the hotspot has no internet, so Android would route around it) and lets go of it again.
 */
public class WifiHelper {

    private WifiHelper() {
    }

    private static WifiManager wifiManager() {
        Context context = AppContext.getApplicationContext();
        return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The network the phone is connected to, or null. */
    public static WifiInfo getConnectionInfo() {
        WifiManager manager = wifiManager();
        return manager == null ? null : manager.getConnectionInfo();
    }

    /** Turns Wi-Fi on. */
    @SuppressWarnings("deprecation")
    public static void openWifi() {
        WifiManager manager = wifiManager();
        if (manager != null && !manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
    }

    /** Leaves the current network. */
    @SuppressWarnings("deprecation")
    public static void disconnect() {
        WifiManager manager = wifiManager();
        if (manager != null) {
            manager.disconnect();
        }
    }

    /** Joins the network ssid (open when pwd is empty, else WPA). */
    @SuppressWarnings("deprecation")
    public static boolean connect(String ssid, String pwd) {
        WifiManager manager = wifiManager();
        if (manager == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
        }
        int id = manager.addNetwork(config);
        return id != -1 && manager.enableNetwork(id, true);
    }

    /** Sends the app's traffic over the Wi-Fi network, even when it has no internet. */
    public static void bindNetwork(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                cm.bindProcessToNetwork(network);
                return;
            }
        }
    }

    /** Lets the system route the app's traffic again. */
    public static void unbindNetwork(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm != null) {
            cm.bindProcessToNetwork(null);
        }
    }

    /** Opens the system's Wi-Fi settings, where the user joins the hotspot by hand. */
    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static ConnectivityManager connectivity(Context context) {
        return context == null ? null : (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
