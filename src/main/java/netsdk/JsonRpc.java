package netsdk;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.nio.charset.StandardCharsets;

/** A JSON-RPC call to a device over an open login handle (INetSDK.TransmitInfoForWeb). */
public final class JsonRpc {

    private JsonRpc() {
    }

    /**
     * Sends {"method": method, "params": params, "id": 1}; the reply's text (at most bufferSize
     * bytes), or null when the device refused or did not answer.
     */
    public static String send(long loginHandle, String method, JsonObject params, int bufferSize, int waitTime) {
        JsonObject request = new JsonObject();
        request.addProperty("method", method);
        request.add("params", params);
        request.addProperty("id", 1);
        byte[] reply = new byte[bufferSize];
        if (!INetSDK.TransmitInfoForWeb(loginHandle, request.toString().getBytes(StandardCharsets.UTF_8), reply, waitTime)) {
            return null;
        }
        return StringUtility.byteArray2String(reply);
    }

    /** A reply's text as a JSON object; null when there is none or it is no JSON object. */
    public static JsonObject object(String reply) {
        try {
            JsonElement e = reply == null ? null : JsonParser.parseString(reply);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
