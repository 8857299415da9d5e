package com.mm.android.mobilecommon.channelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.utils.StringUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;

/**
 * Reads the channel titles of a logged-in device (the "ChannelTitle" config of the device SDK):
 * one channel, or with channel -1 all of them, in channel order.
 */
public class ChannelNameModule {

    private static final String CHANNEL_TITLE = "ChannelTitle";
    private static final int BUFFER_LEN = 64 * 1024;
    private static final int WAIT_TIME = 5000;
    /** The result when the device gave no title. */
    public static final int NO_NAME = -1;

    private static final ChannelNameModule INSTANCE = new ChannelNameModule();

    public static ChannelNameModule instance() {
        return INSTANCE;
    }

    /**
     * Adds the titles to names. 0 when at least one title came back; otherwise the device SDK's
     * error, or NO_NAME, and names is left as it was.
     */
    public int getChannelNames(long loginHandle, int channel, List<String> names) {
        char[] buffer = new char[BUFFER_LEN];
        Integer error = 0;
        if (!INetSDK.GetNewDevConfig(loginHandle, CHANNEL_TITLE, channel, buffer, BUFFER_LEN, error, WAIT_TIME)) {
            int last = INetSDK.GetLastError();
            return last != 0 ? last : NO_NAME;
        }
        String text = new String(buffer).trim();
        int end = text.indexOf('\0');
        if (end >= 0) {
            text = text.substring(0, end);
        }
        int before = names.size();
        try {
            Object json = new JSONTokener(text).nextValue();
            if (json instanceof JSONArray) {
                JSONArray array = (JSONArray) json;
                for (int i = 0; i < array.length(); i++) {
                    String name = parseName(array.optJSONObject(i));
                    names.add(name == null ? "" : name);
                }
            } else if (json instanceof JSONObject) {
                String name = parseName((JSONObject) json);
                if (name != null) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            return NO_NAME;
        }
        return names.size() > before ? 0 : NO_NAME;
    }

    /** The title in one channel's config; null when it holds none. */
    private static String parseName(JSONObject config) {
        if (config == null) {
            return null;
        }
        String name = config.optString("Name", null);
        if (name != null) {
            return name;
        }
        AV_CFG_ChannelName cfg = new AV_CFG_ChannelName();
        if (!INetSDK.ParseData(CHANNEL_TITLE, config.toString().toCharArray(), cfg, null)) {
            return null;
        }
        String parsed = StringUtility.byteArray2String(cfg.szName);
        return parsed.isEmpty() ? null : parsed;
    }
}
