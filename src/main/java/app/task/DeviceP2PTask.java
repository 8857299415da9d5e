package app.task;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.gson.JsonObject;

import app.data.DeviceAddManager;
import netsdk.JsonRpc;

/**
 * Reads the room number of the door station being added (config "VTOInfo", RoomNumber), reaching
 * it by serial number over P2P with the session's login. On success the session keeps it and the
 * handler gets what 1; else what -1 with the SDK's error (an Integer) as obj.
 */
public class DeviceP2PTask {

    private static final int PORT = 37777;
    private static final int SPEC_CAP_P2P = 19;
    private static final int TIMEOUT = 10000;

    private final Handler handler;

    public DeviceP2PTask(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String room = readRoomNumber();
                if (room != null) {
                    DeviceAddManager.getSession().setRoomId(room);
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(-1, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                }
            }
        }, "vto-room").start();
    }

    private static String readRoomNumber() {
        String sn = DeviceAddManager.getSession().getDeviceSn();
        if (TextUtils.isEmpty(sn)) {
            return null;
        }
        long handle = INetSDK.LoginEx2(sn, PORT, DeviceAddManager.getSession().getUsername(),
                DeviceAddManager.getSession().getDevicePassword(), SPEC_CAP_P2P, null, new NET_DEVICEINFO_Ex());
        if (handle == 0) {
            return null;
        }
        try {
            JsonObject params = new JsonObject();
            params.addProperty("name", "VTOInfo");
            JsonObject out = JsonRpc.object(JsonRpc.send(handle, "configManager.getConfig", params, 4096, TIMEOUT));
            if (out == null) {
                return null;
            }
            JsonObject table = out.getAsJsonObject("params").getAsJsonObject("table");
            return table.has("RoomNumber") ? table.get("RoomNumber").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            INetSDK.Logout(handle);
        }
    }
}
