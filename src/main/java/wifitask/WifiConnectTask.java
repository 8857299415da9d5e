package wifitask;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.mm.buss.commonmodule.device.WlanInfo;

/**
 * Adding a device reached on the LAN: tells it to join the chosen network, over the login the
 * scan left open (or a new one). onSaveResultCode(1) when the device took it, else 0; a device
 * that went off the LAN while switching reports onSaveSuccess.
 */
public class WifiConnectTask extends AsyncTask<Void, Void, Integer> {

    public interface WifiConnectCallback {
        /** The settings were sent and the device went off the network; messageId: the SDK's last error. */
        void onSaveSuccess(int messageId);

        /** 1 saved, anything else failed. */
        void onSaveResultCode(int resultCode);
    }

    private static final int LOST = -1;
    /** The SDK's error when the device did not answer (NET_NETWORK_ERROR); any other is a refusal. */
    private static final int NET_NETWORK_ERROR = 0x80000002;

    private final long loginHandle;
    private final WifiConnectCallback callback;
    private final String ip;
    private final String user;
    private final String password;
    private final WlanInfo wlan;
    private final String wifiPassword;
    private final boolean keepLogin;
    private int lastError;

    /** loginHandle: an open login on the device (0 or -1: log in anew); keepLogin: leave it open. */
    public WifiConnectTask(long loginHandle, WifiConnectCallback callback, String ip, String user, String password,
                           WlanInfo wlan, String wifiPassword, boolean keepLogin) {
        this.loginHandle = loginHandle;
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.wlan = wlan;
        this.wifiPassword = wifiPassword;
        this.keepLogin = keepLogin;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        if (wlan == null) {
            return 0;
        }
        boolean own = loginHandle == 0 || loginHandle == -1;
        long handle = own ? WlanDevice.login(ip, user, password) : loginHandle;
        if (handle == 0) {
            lastError = INetSDK.GetLastError();
            return 0;
        }
        try {
            if (WlanDevice.join(handle, wlan.getWlanSSID(), wifiPassword, wlan.getWlanAuthMode(), wlan.getWlanEncrAlgr())) {
                return 1;
            }
            lastError = INetSDK.GetLastError();
            return lastError == NET_NETWORK_ERROR ? LOST : 0;
        } finally {
            if (own && !keepLogin) {
                INetSDK.Logout(handle);
            }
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
