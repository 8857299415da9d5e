package wifitask;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;

/**
 * Soft-AP adding: logs in to the device on its hotspot and asks which Wi-Fi networks it sees. The
 * login stays open (the session keeps its handle for the join that follows).
 */
public class WifiSsidTask extends AsyncTask<Void, Void, Integer> {

    public interface WifiSsidCallback {
        /** msgParam 0 on success; accessPoint: the networks; loginHandle: the open login (0 when it failed). */
        void onAccessPointResult(int msgParam, NET_OUT_WLAN_ACCESSPOINT accessPoint, long loginHandle);
    }

    private final WifiSsidCallback callback;
    private final String ip;
    private final String user;
    private final String password;
    private NET_OUT_WLAN_ACCESSPOINT accessPoint;
    private long loginHandle;

    public WifiSsidTask(WifiSsidCallback callback, String ip, String user, String password) {
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        loginHandle = WlanDevice.login(ip, user, password);
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        accessPoint = WlanDevice.scan(loginHandle);
        return accessPoint == null ? INetSDK.GetLastError() : 0;
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (callback != null) {
            callback.onAccessPointResult(code, accessPoint, loginHandle);
        }
    }
}
