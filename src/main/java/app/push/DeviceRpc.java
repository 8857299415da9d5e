package app.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import netsdk.JsonRpc;

/**
 * Named device configs read and written as JSON over a device login (configManager.getConfig /
 * setConfig through INetSDK.TransmitInfoForWeb), for the push settings screens.
 */
public final class DeviceRpc {

    private static final int WAIT_TIME = 5000;
    private static final int BUFFER_SIZE = 16 * 1024;

    private DeviceRpc() {
    }

    /** The config's table, or null when the device has none or did not answer. */
    public static JsonElement getConfig(long loginHandle, String name) {
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        JsonObject reply = call(loginHandle, "configManager.getConfig", params);
        return reply != null && reply.has("params") && reply.get("params").isJsonObject()
                && reply.getAsJsonObject("params").has("table") ? reply.getAsJsonObject("params").get("table") : null;
    }

    /** Writes the config's table; whether the device took it. */
    public static boolean setConfig(long loginHandle, String name, JsonElement table) {
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        params.add("table", table);
        return call(loginHandle, "configManager.setConfig", params) != null;
    }

    /** The table's "Enable" (of its first item when it is a list per channel); null without one. */
    public static Boolean isEnabled(JsonElement table) {
        if (table != null && table.isJsonArray() && table.getAsJsonArray().size() > 0) {
            table = table.getAsJsonArray().get(0);
        }
        if (table == null || !table.isJsonObject() || !table.getAsJsonObject().has("Enable")) {
            return null;
        }
        return table.getAsJsonObject().get("Enable").getAsBoolean();
    }

    /** A copy of the table with every "Enable" in it set to enable. */
    public static JsonElement withEnable(JsonElement table, boolean enable) {
        JsonElement copy = table.deepCopy();
        setEnable(copy, enable);
        return copy;
    }

    private static void setEnable(JsonElement e, boolean enable) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                setEnable(item, enable);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Enable")) {
                o.addProperty("Enable", enable);
            }
            for (String key : o.keySet()) {
                setEnable(o.get(key), enable);
            }
        }
    }

    /** The device's reply, or null when it refused or did not answer. */
    private static JsonObject call(long loginHandle, String method, JsonObject params) {
        JsonObject o = JsonRpc.object(JsonRpc.send(loginHandle, method, params, BUFFER_SIZE, WAIT_TIME));
        return o != null && o.has("result") && o.get("result").isJsonPrimitive() && !o.get("result").getAsBoolean() ? null : o;
    }
}
