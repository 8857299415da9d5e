package netsdk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;

/**
 * Device SDK calls about push and events, over an open login handle: the device's mobile-push
 * capabilities, cancelling this phone's push registration, the VTO short number, whether an event
 * is supported, and the face databases.
 */
public class NetSdkFacade {

    private static final int WAIT_TIME = 5000;
    private static final int BUFFER_SIZE = 16 * 1024;

    private static NetSdkFacade sInstance;

    public static synchronized NetSdkFacade instance() {
        if (sInstance == null) {
            sInstance = new NetSdkFacade();
        }
        return sInstance;
    }

    /** The push capabilities; all false when the device can't be asked. */
    public NET_OUT_GET_MOBILE_PUSHER_CAPS getMobilePusherCaps(long loginHandle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS out = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        if (!INetSDK.GetMobilePusherCaps(loginHandle, new NET_IN_GET_MOBILE_PUSHER_CAPS(), out, WAIT_TIME)) {
            return new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        }
        return out;
    }

    /** Removes this phone's push registration from the device: 0, or the SDK error. */
    public int stopPushAlarm(long loginHandle, IN_PushAlarmStop in) {
        JsonObject params = new JsonObject();
        params.addProperty("RegisterID", in.strRegisterID);
        JsonObject reply = call(loginHandle, "mobilePusher.delNotification", params);
        return reply != null ? 0 : INetSDK.GetLastError();
    }

    /** The VTO's short number (its "ShortNumber" in the VideoTalkPhoneBasic config); "" when it has none. */
    public String getVtoShortNumber(long loginHandle) {
        JsonObject params = new JsonObject();
        params.addProperty("name", "VideoTalkPhoneBasic");
        JsonObject reply = call(loginHandle, "configManager.getConfig", params);
        if (reply == null || !reply.has("params") || !reply.get("params").isJsonObject()) {
            return "";
        }
        JsonElement table = reply.getAsJsonObject("params").get("table");
        if (table != null && table.isJsonObject() && table.getAsJsonObject().has("ShortNumber")) {
            return table.getAsJsonObject().get("ShortNumber").getAsString();
        }
        return "";
    }

    /** Whether any of the first channelCount channels names the event in its event capabilities. */
    public boolean isEventSupported(long loginHandle, int channelCount, String eventName) {
        for (int channel = 0; channel < Math.max(1, channelCount); channel++) {
            char[] buffer = new char[BUFFER_SIZE];
            if (INetSDK.QueryNewSystemInfo(loginHandle, "EventManagerCaps", channel, buffer, 0, WAIT_TIME)
                    && new String(buffer).contains("\"" + eventName + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Fills out with the device's face databases. */
    public boolean findFaceGroupInfo(long loginHandle, NET_OUT_FIND_GROUP_INFO out) {
        return INetSDK.FindGroupInfo(loginHandle, null, out, WAIT_TIME);
    }

    /** One JSON-RPC call over the login; the reply, or null when the call failed. */
    private static JsonObject call(long loginHandle, String method, JsonObject params) {
        String reply = JsonRpc.send(loginHandle, method, params, BUFFER_SIZE, WAIT_TIME);
        JsonObject o = JsonRpc.object(reply);
        return reply == null || o != null ? o : new JsonObject();
    }
}
