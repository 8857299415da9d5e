package devicetask;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import netsdk.JsonRpc;
import sdk.AppContext;

/**
 * Reads a device's video standard ("PAL" or "NTSC", its "VideoStandard" config) over its login, in
 * the background: a cloud device through its cloud login, a local one directly. The handler gets
 * what 1 with the standard, or what 2 when the device can't be reached or names none.
 */
public class DeviceNameTask {

    private static final int WAIT_TIME = 10000;
    private static final int BUFFER_SIZE = 4 * 1024;

    public void queryName(final Device device, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String standard = query(device);
                if (handler != null) {
                    handler.obtainMessage(standard != null ? 1 : 2, standard).sendToTarget();
                }
            }
        }, "DeviceNameTask").start();
    }

    private static String query(Device device) {
        if (device == null) {
            return null;
        }
        LoginHandle handle = device.getCloudDevice() != null
                ? LoginModule.instance().getLoginCloudHandle(device.getCloudDevice(), AppContext.getUserProvider().getToken())
                : LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("name", "VideoStandard");
        JsonObject out = JsonRpc.object(JsonRpc.send(handle.handle, "configManager.getConfig", params, BUFFER_SIZE, WAIT_TIME));
        if (out == null) {
            return null;
        }
        try {
            JsonElement table = out.getAsJsonObject("params").get("table");
            return table != null && table.isJsonPrimitive() ? table.getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
