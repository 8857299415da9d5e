/*
 * Logs in to the device over the SDK, sends two configManager.setConfig requests as JSON through
 * TransmitInfoForWeb, and then logs out. The result code goes back through onPostExecute, so the
 * callback hears on the main thread.
 */
package cloudaccess;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import app.data.DeviceAddManager;

/**
 * After the init step: writes the newly initialised device's cloud switches, cloud registration
 * (config "VSP_PaaS") and P2P access (config "T2UServer"). execute(mac, user, password); the
 * device is reached by its MAC address, else by the session's serial number.
 */
public class CloudAccessTask extends AsyncTask<String, Void, Integer> {

    public static final int OK = 20000;
    private static final int PORT = 37777;
    private static final int TIMEOUT = 10000;

    private final boolean cloudRegisterEnable;
    private final boolean ultraMobileEnable;
    private final String clientType;
    private final CloudAccessCallback callback;

    public CloudAccessTask(boolean cloudRegisterEnable, boolean ultraMobileEnable, String clientType, CloudAccessCallback callback) {
        this.cloudRegisterEnable = cloudRegisterEnable;
        this.ultraMobileEnable = ultraMobileEnable;
        this.clientType = clientType;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Missing params fall back to defaults: with no MAC the MAC login is skipped, the user
        // becomes "admin" and a missing password is sent empty.
        String mac = params.length > 0 ? params[0] : null;
        String user = params.length > 1 ? params[1] : "admin";
        String password = params.length > 2 ? params[2] : "";
        long handle = TextUtils.isEmpty(mac) ? 0 : INetSDK.LoginEx2(mac, PORT, user, password, 0, null, new NET_DEVICEINFO_Ex());
        String sn = DeviceAddManager.getSession().getDeviceSn();
        // When the MAC login failed or was skipped (handle 0), the login is tried again with the
        // session's serial number as the address. If both fail, the last SDK error is returned and
        // no config is written.
        if (handle == 0 && !TextUtils.isEmpty(sn)) {
            handle = INetSDK.LoginEx2(sn, PORT, user, password, 0, null, new NET_DEVICEINFO_Ex());
        }
        if (handle == 0) {
            return INetSDK.GetLastError();
        }
        // The finally block logs out on every path after a successful login, including when a
        // write fails or throws.
        try {
            JsonObject paas = new JsonObject();
            paas.addProperty("Enable", cloudRegisterEnable);
            paas.addProperty("ClientType", clientType == null ? "" : clientType);
            JsonObject p2p = new JsonObject();
            p2p.addProperty("Enable", ultraMobileEnable);
            // The && short-circuits: if "VSP_PaaS" fails, "T2UServer" is never sent, and the error
            // code reported comes from the first failure.
            return setConfig(handle, "VSP_PaaS", paas) && setConfig(handle, "T2UServer", p2p) ? OK : INetSDK.GetLastError();
        } finally {
            INetSDK.Logout(handle);
        }
    }

    /**
     * Sends {"method":"configManager.setConfig","params":{"name":name,"table":table},"id":1}. The
     * 1024-byte reply buffer is dropped, so only the boolean return counts.
     */
    private static boolean setConfig(long handle, String name, JsonObject table) {
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        params.add("table", table);
        JsonObject request = new JsonObject();
        request.addProperty("method", "configManager.setConfig");
        request.add("params", params);
        request.addProperty("id", 1);
        return INetSDK.TransmitInfoForWeb(handle, request.toString().getBytes(StandardCharsets.UTF_8), new byte[1024], TIMEOUT);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onCloudResult(result);
        }
    }
}
