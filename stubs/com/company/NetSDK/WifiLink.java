// Stand-in for the Wi-Fi around a camera of the stand-in LAN (NetSdkStandIn) that is on no network yet: the
// home network it may join (its router, set by the system properties netsdk.standin.wifi.ssid and
// netsdk.standin.wifi.password: HomeWiFi, Wifi#2026), handed to it by smart config (LCSmartConfig) or written to
// it over its own hotspot (config "WLan"), and which network the phone is on (the phone is on the camera's
// hotspot while its Wi-Fi gateway is the camera's address). Until it joins, the camera answers no one by its
// serial and is found by no search but one made on its hotspot.
package com.company.NetSDK;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class WifiLink {
    private WifiLink() {
    }

    /** Smart config: the phone broadcasts ssid and password for the device sn; the camera of that serial, if waiting for a network, tries it. */
    public static void broadcast(String sn, String ssid, String password) {
        NetSdkStandIn.Device d = NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            join(d, ssid, password);
        }
    }

    /** The WLan config written to the device (SSID, Password): a camera waiting for a network tries it. */
    static void join(NetSdkStandIn.Device d, JsonElement wlan) {
        JsonObject table = wlan != null && wlan.isJsonObject() ? wlan.getAsJsonObject() : new JsonObject();
        join(d, table.has("SSID") ? table.get("SSID").getAsString() : "", table.has("Password") ? table.get("Password").getAsString() : "");
    }

    /** A waiting camera joins the network (and leaves its hotspot) when ssid and password are the home network's; else it goes on waiting. */
    private static void join(NetSdkStandIn.Device d, String ssid, String password) {
        if (d.network == null && System.getProperty("netsdk.standin.wifi.ssid", "HomeWiFi").equals(ssid)
                && System.getProperty("netsdk.standin.wifi.password", "Wifi#2026").equals(password)) {
            d.network = ssid;
        }
    }

    /** Whether the device answers: on a network, always; a camera waiting for one only at its address and while the phone is on its hotspot. */
    static boolean reachable(NetSdkStandIn.Device d, boolean bySerial) {
        return d.network != null || (!bySerial && d.ip.equals(phoneGateway()));
    }

    static NetSdkStandIn.Device waiting(NetSdkStandIn.Device d) {
        d.network = null;
        return d;
    }

    /** The gateway of the network the phone's Wi-Fi is on, "" when it is on none. */
    private static String phoneGateway() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            DhcpInfo dhcp = app == null ? null : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
            int g = dhcp == null ? 0 : dhcp.gateway;
            return g == 0 ? "" : (g & 0xff) + "." + (g >> 8 & 0xff) + "." + (g >> 16 & 0xff) + "." + (g >>> 24);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
