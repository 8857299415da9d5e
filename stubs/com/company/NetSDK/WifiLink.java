// Stand-in for the Wi-Fi around a camera of the stand-in LAN (NetSdkStandIn) that is on no network yet: the
// home network it may join (its router, set by the system properties netsdk.standin.wifi.ssid and
// netsdk.standin.wifi.password: HomeWiFi, Wifi#2026), handed to it by smart config (LCSmartConfig) or written to
// it over its own hotspot (config "WLan"), and which network the phone is on (the phone is on the camera's
// hotspot while its Wi-Fi gateway is the camera's address). Until it joins, the camera answers no one by its
// serial and is found by no search but one made on its hotspot. Joined, it reports the network it is on and moves to
// another it sees when given that one's password (netApp.getCurrentWifi, setCurrentWifi). A hub's accessory with a
// Wi-Fi of its own (a PIR camera) joins one the hub sees in the same way (alarmPart.connectWifi).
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
        if (d.network == null && home(ssid, password)) {
            d.network = ssid;
        }
    }

    private static boolean home(String ssid, String password) {
        return System.getProperty("netsdk.standin.wifi.ssid", "HomeWiFi").equals(ssid)
                && System.getProperty("netsdk.standin.wifi.password", "Wifi#2026").equals(password);
    }

    /** Whether the device is a camera on Wi-Fi (or waiting for it), not one on the LAN's wire. */
    static boolean onWifi(NetSdkStandIn.Device d) {
        return !"LAN".equals(d.network);
    }

    /** netApp.getCurrentWifi of a camera on Wi-Fi: the network it joined, as strong as it sees it. */
    static JsonObject current(NetSdkStandIn.Device d) {
        JsonObject seen = seen(d, d.network);
        JsonObject wifi = new JsonObject();
        wifi.addProperty("SSID", d.network);
        wifi.addProperty("linkEnable", d.network != null);
        wifi.addProperty("intensity", seen == null ? 0 : seen.get("intensity").getAsInt());
        return wifi;
    }

    /**
     * netApp.setCurrentWifi: the camera moves to a network it sees when given that network's password (the home
     * network's, none for an open one); false, staying where it is, when it can't join.
     */
    static boolean move(NetSdkStandIn.Device d, JsonObject wifi) {
        String ssid = wifi.has("SSID") ? wifi.get("SSID").getAsString() : "";
        if (joinError(d, ssid, wifi.has("password") ? wifi.get("password").getAsString() : "") != 0) {
            return false;
        }
        d.network = ssid;
        return true;
    }

    /**
     * alarmPart.connectWifi on a hub: its accessory params.sn joins the network params.SSID that the hub sees when given
     * that network's password (none for an open one), and keeps it; it reports wifiConnectState 1 (joined), else 2 with
     * wifiConnectErrorCode 2 (no such network) or 3 (a wrong password).
     */
    static void partJoin(NetSdkStandIn.Device hub, JsonObject params) {
        String ssid = params.has("SSID") ? params.get("SSID").getAsString() : "";
        String password = params.has("password") ? params.get("password").getAsString() : "";
        int error = joinError(hub, ssid, password);
        JsonElement parts = NetSdkStandIn.load(hub, "rpcm:alarmPart.Parts:-1");
        for (JsonElement p : parts.getAsJsonObject().getAsJsonArray("parts")) {
            JsonObject part = p.getAsJsonObject();
            if (part.has("sn") && part.get("sn").equals(params.get("sn"))) {
                if (error == 0) {
                    part.addProperty("wifiInfoSid", ssid);
                    part.addProperty("wifiInfoPassword", password);
                }
                part.addProperty("wifiConnectState", error == 0 ? 1 : 2);
                part.addProperty("wifiConnectErrorCode", error);
            }
        }
        NetSdkStandIn.save(hub, "rpcm:alarmPart.Parts:-1", parts);
    }

    /**
     * 0 when the device joins that network it sees with this password (the home network's, none for an open one);
     * 2 when it sees no such network, 3 for a wrong password.
     */
    private static int joinError(NetSdkStandIn.Device d, String ssid, String password) {
        JsonObject seen = seen(d, ssid);
        return seen == null ? 2 : "OPEN".equals(seen.get("auth").getAsString()) || home(ssid, password) ? 0 : 3;
    }

    /** The network of that SSID among those the camera sees (netApp.getWifiConfig); null when it sees none such. */
    private static JsonObject seen(NetSdkStandIn.Device d, String ssid) {
        JsonElement config = NetSdkStandIn.load(d, "rpcm:netApp.WifiConfig:-1");
        if (config != null && config.getAsJsonObject().has("wifiInfos")) {
            for (JsonElement n : config.getAsJsonObject().getAsJsonArray("wifiInfos")) {
                if (n.getAsJsonObject().get("SSID").getAsString().equals(ssid)) {
                    return n.getAsJsonObject();
                }
            }
        }
        return null;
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
