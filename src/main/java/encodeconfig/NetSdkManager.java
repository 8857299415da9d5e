/*
 * Each public call starts its own thread, gets the device's login handle from LoginModule, and
 * posts its outcome to the main thread for whichever listener is set at delivery time. load reads
 * the config, then the capabilities, then the standard, and stops at the first failure with its
 * code. A full load and every accepted write store the config per device and channel in
 * lastConfigs, which is what saveEncodeConfig writes back. Calls are not queued, so two calls run
 * on separate threads and their results can arrive in either order.
 */
package encodeconfig;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import netsdk.JsonRpc;

/**
 * A channel's encode config over the device SDK, in the background: the "Encode" config, the
 * encoder's capabilities ("EncodeCaps") and the device's video standard ("VideoStandard"), read
 * together; the config written back, with the channel's name ("ChannelTitle") on a save. Results
 * (0 or the SDK error) go to the one listener on the main thread.
 */
public class NetSdkManager {

    /**
     * Timeout in milliseconds (10 s) passed to every SDK and JSON-RPC call.
     */
    private static final int WAIT_TIME = 10000;
    /**
     * Size of every char buffer handed to the SDK, and the reply size given to JsonRpc.send.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Most bytes of the UTF-8 channel name copied into szName.
     */
    private static final int NAME_SIZE = 64;

    public interface DeviceEventListener {
        void onEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                            VideoStandar videoStandard);

        void onEncodeConfigWithList(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                                    VideoStandar videoStandard, ArrayList<String> list);

        void onGetResult(int result);

        void onSetResult(int result);
    }

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static NetSdkManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set from any thread and read on the main thread; each callback copies
     * it to a local once, so the null check and the call use the same listener.
     */
    private volatile DeviceEventListener listener;
    /** The config last read or written, per "deviceId:channel"; what saveEncodeConfig(device, channel) writes. */
    private final Map<String, CFG_ENCODE_INFO> lastConfigs = new HashMap<>();

    public static synchronized NetSdkManager getInstance() {
        if (instance == null) {
            instance = new NetSdkManager();
        }
        return instance;
    }

    public void setListener(DeviceEventListener listener) {
        this.listener = listener;
    }

    /** Reads the channel's config, capabilities and standard: onGetResult, then onEncodeConfig. */
    public void loadEncodeConfig(final Device device, final int channelId) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; in the returned Loaded, info, caps and standard
                // stay null unless result is 0.
                final Loaded loaded = load(device, channelId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceEventListener l = listener;
                        if (l != null) {
                            // Both callbacks get the same code; on failure the config,
                            // capabilities and standard they receive are null.
                            l.onGetResult(loaded.result);
                            l.onEncodeConfig(loaded.result, loaded.info, loaded.caps, loaded.standard);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes one edit (compression, resolution, frame rate) and reads the channel again, since the
     * capabilities can follow the edit: onEncodeConfig gets the write's result.
     */
    public void updateEncodeConfig(final Device device, final int channelId, final CFG_ENCODE_INFO encodeInfo) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means the login failed; errorOf turns it into a code.
                int result = handle.handle == 0 ? errorOf(handle) : writeEncode(handle.handle, device, channelId, encodeInfo);
                // The read follows only a write the device accepted; a failed write skips it and
                // leaves the config, capabilities and standard null.
                final Loaded loaded = result == 0 ? load(device, channelId) : new Loaded(result);
                // The write's error wins; otherwise the re-read's. Example: write 0, then
                // capabilities missing gives -1, though the write took effect.
                final int code = result != 0 ? result : loaded.result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceEventListener l = listener;
                        if (l != null) {
                            l.onEncodeConfig(code, loaded.info, loaded.caps, loaded.standard);
                        }
                    }
                });
            }
        });
    }

    /** Writes the config last read or written for the channel again: onSetResult. */
    public void saveEncodeConfig(final Device device, final int channelId) {
        // The cache is read on the caller's thread, before the thread starts, so what is written
        // is the config cached at the moment of the call.
        final CFG_ENCODE_INFO info;
        synchronized (lastConfigs) {
            info = lastConfigs.get(key(device, channelId));
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                int result;
                if (info == null) {
                    // -1 when nothing is cached for this device and channel, that is, no load or
                    // write has succeeded for it yet.
                    result = -1;
                } else {
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    result = handle.handle == 0 ? errorOf(handle) : writeEncode(handle.handle, device, channelId, info);
                }
                postSetResult(result);
            }
        });
    }

    /** Writes the whole config and then the channel's name: onSetResult. */
    public void saveConfig(final Device device, final int channelId, final CFG_ENCODE_INFO encodeInfo,
                           final String channelName) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                int result = handle.handle == 0 ? errorOf(handle) : writeEncode(handle.handle, device, channelId, encodeInfo);
                // The name is written only after the config write succeeds, and a null name skips
                // it; the result is the first failure's code or 0.
                if (result == 0 && channelName != null) {
                    result = writeChannelName(handle.handle, channelId, channelName);
                }
                postSetResult(result);
            }
        });
    }

    // ---- device calls ----

    private static final class Loaded {
        int result;
        CFG_ENCODE_INFO info;
        EncodeCapabilities caps;
        VideoStandar standard;

        Loaded(int result) {
            this.result = result;
        }
    }

    private Loaded load(Device device, int channelId) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            return new Loaded(errorOf(handle));
        }
        // GetNewDevConfig fills the buffer with the config text and ParseData turns it into info;
        // either failing returns the SDK's last error.
        char[] buffer = new char[BUFFER_SIZE];
        CFG_ENCODE_INFO info = new CFG_ENCODE_INFO();
        if (!INetSDK.GetNewDevConfig(handle.handle, "Encode", channelId, buffer, BUFFER_SIZE, null, WAIT_TIME)
                || !INetSDK.ParseData("Encode", buffer, info, null)) {
            return new Loaded(INetSDK.GetLastError());
        }
        char[] capsBuffer = new char[BUFFER_SIZE];
        if (!INetSDK.QueryNewSystemInfo(handle.handle, "EncodeCaps", channelId, capsBuffer, null, WAIT_TIME)) {
            return new Loaded(INetSDK.GetLastError());
        }
        // trim drops the unused tail of the buffer, whose NUL chars fall below the space
        // character, before JSON parsing.
        EncodeCapabilities caps = parseCaps(new String(capsBuffer).trim());
        if (caps == null) {
            // The screen can show no option without the capabilities.
            return new Loaded(-1);
        }
        Loaded loaded = new Loaded(0);
        loaded.info = info;
        loaded.caps = caps;
        // A failed standard query does not fail the load; it yields PAL.
        loaded.standard = queryVideoStandard(handle.handle);
        // Cached only on full success; lastConfigs is touched from several threads, hence the lock
        // on every access.
        synchronized (lastConfigs) {
            lastConfigs.put(key(device, channelId), info);
        }
        return loaded;
    }

    private int writeEncode(long loginHandle, Device device, int channelId, CFG_ENCODE_INFO info) {
        char[] buffer = new char[BUFFER_SIZE];
        // PacketData serialises info into the buffer and SetNewDevConfig sends it; the cache
        // changes only after the device accepted it.
        if (!INetSDK.PacketData("Encode", info, buffer, BUFFER_SIZE)
                || !INetSDK.SetNewDevConfig(loginHandle, "Encode", channelId, buffer, BUFFER_SIZE, null, null, WAIT_TIME)) {
            return INetSDK.GetLastError();
        }
        synchronized (lastConfigs) {
            // The caller's object is stored itself, so later changes to it also change what
            // saveEncodeConfig writes.
            lastConfigs.put(key(device, channelId), info);
        }
        return 0;
    }

    private static int writeChannelName(long loginHandle, int channelId, String channelName) {
        com.company.NetSDK.AV_CFG_ChannelName name = new com.company.NetSDK.AV_CFG_ChannelName();
        byte[] text = channelName.getBytes(StandardCharsets.UTF_8);
        // The caller limits the name to 64 UTF-8 bytes.
        System.arraycopy(text, 0, name.szName, 0, Math.min(text.length, NAME_SIZE));
        // The serial is the same channel index the config is written for.
        name.nSerial = channelId;
        char[] buffer = new char[BUFFER_SIZE];
        if (!INetSDK.PacketData("ChannelTitle", name, buffer, BUFFER_SIZE)
                || !INetSDK.SetNewDevConfig(loginHandle, "ChannelTitle", channelId, buffer, BUFFER_SIZE, null, null, WAIT_TIME)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    /** The device's "VideoStandard" config ("PAL" or "NTSC"); PAL when the device names none. */
    private static VideoStandar queryVideoStandard(long loginHandle) {
        VideoStandar standard = new VideoStandar();
        // Set before the query, so any failure below leaves PAL.
        standard.videoStandar = "PAL";
        JsonObject params = new JsonObject();
        params.addProperty("name", "VideoStandard");
        JsonObject out = JsonRpc.object(JsonRpc.send(loginHandle, "configManager.getConfig", params, BUFFER_SIZE, WAIT_TIME));
        if (out != null) {
            try {
                // Expects {"params":{"table":"NTSC"}}; a missing "params" makes get throw, which
                // the catch turns into the default.
                JsonElement table = out.getAsJsonObject("params").get("table");
                if (table != null && table.isJsonPrimitive()) {
                    standard.videoStandar = table.getAsString();
                }
            } catch (RuntimeException ignored) {
                // no standard in the reply
            }
        }
        return standard;
    }

    /**
     * {"MainFormat":[{"Video":{"CompressionTypes":[..],"ResolutionTypes":[..],"FPSMax":n,
     * "BitRateOptions":[min,max]}}],"ExtraFormat":[..]}; null when either stream is missing.
     */
    private static EncodeCapabilities parseCaps(String json) {
        try {
            // Text that is not a JSON object throws, and the catch returns null.
            JsonObject caps = JsonParser.parseString(json).getAsJsonObject();
            EncodeCapabilities result = new EncodeCapabilities();
            result.mainFormat = parseFormats(caps.getAsJsonArray("MainFormat"));
            result.extraFormat = parseFormats(caps.getAsJsonArray("ExtraFormat"));
            // Both the main and the extra stream must parse, or the whole result is null.
            return result.mainFormat == null || result.extraFormat == null ? null : result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static EncodeCapOption[] parseFormats(JsonArray formats) {
        // A missing or empty array gives null, which makes parseCaps return null.
        if (formats == null || formats.size() == 0) {
            return null;
        }
        EncodeCapOption[] options = new EncodeCapOption[formats.size()];
        for (int i = 0; i < formats.size(); i++) {
            // An entry without a "Video" object throws here, and parseCaps catches it.
            JsonObject video = formats.get(i).getAsJsonObject().getAsJsonObject("Video");
            EncodeCapOption option = new EncodeCapOption();
            option.VideoCompressionTypes = strings(video.getAsJsonArray("CompressionTypes"));
            option.VideoResolutionTypes = strings(video.getAsJsonArray("ResolutionTypes"));
            // A missing FPSMax gives 0. BitRateOptions [256, 8192] gives min 256 and max 8192; a
            // one-element array leaves max 0.
            option.FPSMax = video.has("FPSMax") ? video.get("FPSMax").getAsInt() : 0;
            JsonArray bitRates = video.getAsJsonArray("BitRateOptions");
            option.BitRateMin = bitRates != null && bitRates.size() > 0 ? bitRates.get(0).getAsInt() : 0;
            option.BitRateMax = bitRates != null && bitRates.size() > 1 ? bitRates.get(1).getAsInt() : 0;
            // One entry lacking compression or resolution types voids the whole array.
            if (option.VideoCompressionTypes.isEmpty() || option.VideoResolutionTypes.isEmpty()) {
                return null;
            }
            options[i] = option;
        }
        return options;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                // A non-string element throws here, and parseCaps catches it.
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static int errorOf(LoginHandle handle) {
        // The login's own code comes first; 0 falls back to the SDK's last error.
        return handle.errorCode != 0 ? handle.errorCode : INetSDK.GetLastError();
    }

    private static String key(Device device, int channelId) {
        // Device id 12, channel 3 gives "12:3".
        return device.getId() + ":" + channelId;
    }

    private void postSetResult(final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                DeviceEventListener l = listener;
                if (l != null) {
                    l.onSetResult(result);
                }
            }
        });
    }

    private void post(Runnable r) {
        // Runs on the main looper, so listener callbacks happen on the UI thread.
        mainHandler.post(r);
    }

    private static void runInBackground(Runnable r) {
        // A fresh thread per request with no queue, so requests for the same channel can finish in
        // any order.
        new Thread(r, "NetSdkManager").start();
    }
}
