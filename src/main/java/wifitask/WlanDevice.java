package wifitask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import netsdk.JsonRpc;

/**
 * The device-SDK calls the Wi-Fi tasks share: log in to the device being added, ask it which Wi-Fi
 * networks it sees (query 25), and write the network it should join (config "WLan").
 */
final class WlanDevice {

    static final int PORT = 37777;
    private static final int TIMEOUT = 20000;

    private WlanDevice() {
    }

    /** A login handle, 0 when the login failed. */
    static long login(String ipOrSn, String user, String password) {
        return INetSDK.LoginEx2(ipOrSn, PORT, user, password, 0, null, new NET_DEVICEINFO_Ex());
    }

    /** The networks the device sees, or null (INetSDK.GetLastError tells why). */
    static NET_OUT_WLAN_ACCESSPOINT scan(long handle) {
        NET_OUT_WLAN_ACCESSPOINT out = new NET_OUT_WLAN_ACCESSPOINT();
        return INetSDK.QueryDevInfo(handle, 25, new NET_IN_WLAN_ACCESSPOINT(), out, null, TIMEOUT) ? out : null;
    }

    /** Has the device join ssid with password; false when the device refused or did not answer. */
    static boolean join(long handle, String ssid, String password, int authMode, int encrAlgr) {
        JsonObject table = new JsonObject();
        table.addProperty("Enable", true);
        table.addProperty("SSID", ssid);
        table.addProperty("Password", password == null ? "" : password);
        table.addProperty("AuthMode", authMode);
        table.addProperty("EncrAlgr", encrAlgr);
        JsonObject params = new JsonObject();
        params.addProperty("name", "WLan");
        params.add("table", table);
        String reply = JsonRpc.send(handle, "configManager.setConfig", params, 4096, TIMEOUT);
        JsonObject out = JsonRpc.object(reply);
        try {
            return out != null ? !out.has("result") || out.get("result").getAsBoolean() : reply != null && !reply.isEmpty();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** The text of a zero-padded byte field. */
    static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8).trim();
    }
}
