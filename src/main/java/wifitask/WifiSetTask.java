package wifitask;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a device reached on the LAN: logs in and lists the Wi-Fi networks the device sees, as
 * WlanInfo entries.
 */
public class WifiSetTask extends AsyncTask<Void, Void, Integer> {

    public interface WifiSetCallback {
        /** msgParam 0 on success; loginHandle: the login used (kept open when asked, else 0). */
        void onWlanListResult(int msgParam, List<WlanInfo> wlanList, long loginHandle);
    }

    /** Open network. */
    public static final int ENCRYPTION_NONE = 0;
    public static final int ENCRYPTION_WEP = 1;
    public static final int ENCRYPTION_WPA = 2;

    private final WifiSetCallback callback;
    private final String ip;
    private final String user;
    private final String password;
    private final boolean keepLogin;
    private final List<WlanInfo> networks = new ArrayList<>();
    private long loginHandle;

    /** keepLogin: leave the login open for the join that follows. */
    public WifiSetTask(WifiSetCallback callback, String ip, String user, String password, boolean keepLogin) {
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.keepLogin = keepLogin;
    }

    /**
     * The kind of protection from the device's auth mode and cipher: ENCRYPTION_NONE (both 0),
     * ENCRYPTION_WEP (auth modes 1 and 2, open and shared key with WEP) or ENCRYPTION_WPA.
     */
    public static int getEncryptionType(int authMode, int encrAlgr) {
        if (authMode == 0 && encrAlgr == 0) {
            return ENCRYPTION_NONE;
        }
        if (authMode == 1 || authMode == 2 || (authMode == 0 && encrAlgr == 1)) {
            return ENCRYPTION_WEP;
        }
        return ENCRYPTION_WPA;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        loginHandle = WlanDevice.login(ip, user, password);
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        NET_OUT_WLAN_ACCESSPOINT out = WlanDevice.scan(loginHandle);
        int code = out == null ? INetSDK.GetLastError() : 0;
        if (out != null) {
            for (int i = 0; i < out.nCount && i < out.stuInfo.length; i++) {
                if (out.stuInfo[i] == null) {
                    continue;
                }
                WlanInfo info = new WlanInfo();
                info.setWlanSSID(WlanDevice.text(out.stuInfo[i].szSSID));
                info.setWlanQuality(out.stuInfo[i].nStrength);
                info.setWlanAuthMode(out.stuInfo[i].nAuthMode);
                info.setWlanEncrAlgr(out.stuInfo[i].nEncrAlgr);
                info.setWlanEncry(getEncryptionType(out.stuInfo[i].nAuthMode, out.stuInfo[i].nEncrAlgr));
                networks.add(info);
            }
        }
        if (!keepLogin) {
            INetSDK.Logout(loginHandle);
            loginHandle = 0;
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (callback != null) {
            callback.onWlanListResult(code, networks, loginHandle);
        }
    }
}
