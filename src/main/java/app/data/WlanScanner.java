/*
 * Looks up one named Wi-Fi network as the device currently being added sees it. searchWlan reads
 * the address and credentials from the DeviceAddManager session, builds a Device, fetches its
 * login handle, queries the device's access point list on an RxThread, and posts the match to the
 * caller's Handler. release shuts that thread down once searches are over.
 */
package app.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.UUID;

import wifitask.WifiSetTask;

public class WlanScanner {

    private RxThread rxThread;
    /**
     * Static, so once buildDevice has set it, every instance and every search in the process
     * reuses the same random uid.
     */
    private static String sDeviceUid = "";

    public WlanScanner() {
        rxThread = new RxThread();
    }

    public void searchWlan(final Handler handler, final String ssid) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                String deviceIp = DeviceAddManager.getSession().getDeviceIp();
                String userName = DeviceAddManager.getSession().getUsername();
                String password = DeviceAddManager.getSession().getDevicePassword();

                Device device = buildDevice(deviceIp, userName, password);
                WlanInfo wlanInfo = new WlanInfo();
                NET_IN_WLAN_ACCESSPOINT accesspointIn = new NET_IN_WLAN_ACCESSPOINT();
                // The SSID's bytes in the default charset must fit in szSSID, or arraycopy throws.
                System.arraycopy(ssid.getBytes(), 0, accesspointIn.szSSID, 0, ssid.getBytes().length);
                NET_OUT_WLAN_ACCESSPOINT accesspointOut = new NET_OUT_WLAN_ACCESSPOINT();
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // Starts from the login module's stored error for this device. A successful query
                // with no matching entry still reports that code, because only a match resets it
                // to 0.
                int errorcode = LoginSAASModule.instance().getErrCode(loginHandle.deviceId);

                // query type 25: WLAN access point list
                if (INetSDK.QueryDevInfo(loginHandle.handle, 25, accesspointIn, accesspointOut, null, 20000)) {
                    int count = accesspointOut.nCount;
                    for (int i = 0; i < count; i++) {
                        int enAuth = WifiSetTask.getEncryptionType(accesspointOut.stuInfo[i].nAuthMode, accesspointOut.stuInfo[i].nEncrAlgr);
                        // String.trim drops every char up to U+0020, which includes the NUL
                        // padding of the fixed-size buffer.
                        String name = new String(accesspointOut.stuInfo[i].szSSID).trim();
                        LogHelper.d("blue", "ssidName : " + name + " nAuthMode : " + accesspointOut.stuInfo[i].nAuthMode + " nEncrAlgr : " + accesspointOut.stuInfo[i].nEncrAlgr + " encry : " + enAuth, null);
                        // If several entries carry the same name, the last one overwrites the
                        // fields set by earlier ones.
                        if (!TextUtils.isEmpty(name) && name.equals(ssid)) {
                            wlanInfo.setWlanQuality(accesspointOut.stuInfo[i].nStrength);
                            wlanInfo.setWlanSSID(name);
                            wlanInfo.setWlanEncry(enAuth);
                            wlanInfo.setWlanAuthMode(accesspointOut.stuInfo[i].nAuthMode);
                            wlanInfo.setWlanEncrAlgr(accesspointOut.stuInfo[i].nEncrAlgr);
                            errorcode = 0;
                        }
                    }
                } else {
                    errorcode = INetSDK.GetLastError();
                }
                // what carries the error code, which is 0 on a match, and obj always carries the
                // WlanInfo, left empty when nothing matched.
                Message msg = Message.obtain();
                msg.what = errorcode;
                msg.obj = wlanInfo;
                handler.sendMessage(msg);
            }
        };
        rxThread.createThread(subscribe);
    }

    /**
     * Every call returns a fresh Device with the same uid and port 37777, and only the address and
     * credentials change.
     */
    private Device buildDevice(String ip, String userName, String password) {

        if (TextUtils.isEmpty(sDeviceUid)){
            sDeviceUid = UUID.randomUUID().toString();
        }

        Device device = new Device();
        device.setUid(sDeviceUid);
        device.setIp(ip);
        device.setPort(String.valueOf(37777));
        device.setUserName(userName);
        device.setPassWord(password);
        device.setDeviceType(3);
        return device;
    }

    public void release() {
        if (rxThread != null)
            rxThread.uninit();
    }
}
