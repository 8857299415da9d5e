package push;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import netsdk.JsonRpc;
import util.CountryUtil;

/**
 * This phone's push registration: the push id sent to the cloud and to devices (a JSON text with
 * the push token and the push service, "way"), and the alarm push subscription of a local device,
 * made over its login handle. The channels last subscribed are kept per event type.
 */
public class PushIdHelper {

    private static final int WAIT_TIME = 5000;
    private static final int BUFFER_SIZE = 16 * 1024;

    private static PushIdHelper sInstance;

    /** Event type ("AlarmLocal", ...) to the channels subscribed for it. */
    private final HashMap<String, ArrayList<Integer>> subscribedChannels = new HashMap<>();

    public static synchronized PushIdHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PushIdHelper();
        }
        return sInstance;
    }

    /** The raw push token (FCM); "" before one was received. */
    public String getPushToken(Context context) {
        return CountryUtil.getPushToken(context);
    }

    /** The push id: {"token": push token, "way": push service ("google", "hw" or "null")}. */
    public String getPushId(Context context) {
        JsonObject id = new JsonObject();
        id.addProperty("token", getPushToken(context));
        id.addProperty("way", CountryUtil.getCurrentPushService(context));
        return id.toString();
    }

    /** The channels subscribed for one event type, as a map of that type alone (empty if none). */
    public synchronized HashMap<String, ArrayList<Integer>> getChannelsByType(String type) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        ArrayList<Integer> channels = subscribedChannels.get(type);
        if (channels != null) {
            map.put(type, new ArrayList<>(channels));
        }
        return map;
    }

    /** The channels subscribed for every event type. */
    public synchronized HashMap<String, ArrayList<Integer>> getAllChannels() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        for (Map.Entry<String, ArrayList<Integer>> e : subscribedChannels.entrySet()) {
            map.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return map;
    }

    /**
     * Subscribes this phone to the device's alarm pushes: the events and channels of channelMap
     * (an empty map subscribes nothing, which cancels the subscription), valid for period seconds.
     * type is the kind of subscription (1 alarm events, 2 the channel provider's channels).
     * Returns whether the device accepted it.
     */
    public boolean subscribe(long loginHandle, String registerId, String appName, long period,
                             HashMap<String, ArrayList<Integer>> channelMap, String uid, String deviceName, int type) {
        JsonObject params = new JsonObject();
        params.addProperty("RegisterID", registerId);
        params.addProperty("AppID", appName);
        params.addProperty("PeriodOfValidity", period);
        params.addProperty("DevID", uid);
        params.addProperty("DevName", deviceName);
        params.addProperty("Type", type);
        JsonArray subscribes = new JsonArray();
        if (channelMap != null) {
            for (Map.Entry<String, ArrayList<Integer>> e : channelMap.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("Code", e.getKey());
                JsonArray channels = new JsonArray();
                if (e.getValue() != null) {
                    for (Integer channel : e.getValue()) {
                        channels.add(channel);
                    }
                }
                item.add("Channels", channels);
                subscribes.add(item);
            }
        }
        params.add("Subscribes", subscribes);
        boolean ok = call(loginHandle, "mobilePusher.setNotification", params);
        if (ok) {
            synchronized (this) {
                subscribedChannels.clear();
                if (channelMap != null) {
                    for (Map.Entry<String, ArrayList<Integer>> e : channelMap.entrySet()) {
                        subscribedChannels.put(e.getKey(),
                                e.getValue() == null ? new ArrayList<Integer>() : new ArrayList<>(e.getValue()));
                    }
                }
            }
        }
        return ok;
    }

    /** One JSON-RPC call over the login; whether the device answered without an error. */
    private static boolean call(long loginHandle, String method, JsonObject params) {
        String reply = JsonRpc.send(loginHandle, method, params, BUFFER_SIZE, WAIT_TIME);
        JsonObject o = JsonRpc.object(reply);
        return reply != null && (o == null || ((!o.has("error") || o.get("error").isJsonNull())
                && (!o.has("result") || !o.get("result").isJsonPrimitive()
                || o.get("result").getAsBoolean())));
    }
}
