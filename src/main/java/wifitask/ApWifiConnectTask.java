package wifitask;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;

/**
 * Soft-AP adding: tells the device on its hotspot to join the chosen network. The device leaves
 * its hotspot when it takes the settings, so a reply that never comes counts as taken
 * (onSaveSuccess); a refusal reports onSaveResultCode(0), a confirmed save onSaveResultCode(1).
 */
public class ApWifiConnectTask extends AsyncTask<Void, Void, Integer> {

    public interface ApWifiConnectCallback {
        /** The settings were sent and the device went off its hotspot; messageId: the SDK's last error. */
        void onSaveSuccess(int messageId);

        /** 1 saved, anything else failed. */
        void onSaveResultCode(int resultCode);
    }

    /** The device's reply was lost: it dropped its hotspot. */
    private static final int LOST = -1;
    /** The SDK's error when the device did not answer (NET_NETWORK_ERROR); any other is a refusal. */
    private static final int NET_NETWORK_ERROR = 0x80000002;

    private final ApWifiConnectCallback callback;
    private final String ip;
    private final String user;
    private final String password;
    private final NET_WLAN_ACCESSPOINT_INFO accessPoint;
    private final String wifiPassword;
    private int lastError;

    public ApWifiConnectTask(ApWifiConnectCallback callback, String ip, String user, String password,
                             NET_WLAN_ACCESSPOINT_INFO accessPoint, String wifiPassword) {
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.accessPoint = accessPoint;
        this.wifiPassword = wifiPassword;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        if (accessPoint == null) {
            return 0;
        }
        long handle = WlanDevice.login(ip, user, password);
        if (handle == 0) {
            lastError = INetSDK.GetLastError();
            return 0;
        }
        try {
            if (WlanDevice.join(handle, WlanDevice.text(accessPoint.szSSID), wifiPassword, accessPoint.nAuthMode, accessPoint.nEncrAlgr)) {
                return 1;
            }
            lastError = INetSDK.GetLastError();
            return lastError == NET_NETWORK_ERROR ? LOST : 0;
        } finally {
            INetSDK.Logout(handle);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback == null) {
            return;
        }
        if (result == LOST) {
            callback.onSaveSuccess(lastError);
        } else {
            callback.onSaveResultCode(result);
        }
    }
}
