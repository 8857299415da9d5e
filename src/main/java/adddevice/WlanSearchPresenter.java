/*
 * Reads or sets a device's Wi-Fi settings through its gateway address. toggle stores the DHCP
 * gateway as the device IP in the shared session. It then starts WifiSsidTask in soft-AP mode, or
 * WifiSetTask otherwise, passing the session's username and password. Each task calls back here.
 * Each callback keeps the returned login handle in the session. On code 0 it stores the result and
 * shows connected; for any other code it passes that code to showStatus.
 */
package adddevice;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

import app.contract2.StatusView;
import app.contract2.SwitchPresenter;
import app.data.DeviceAddManager;
import wifitask.WifiSetTask;
import wifitask.WifiSsidTask;

public class WlanSearchPresenter<T extends StatusView> extends BasePresenter<T> implements SwitchPresenter, WifiSsidTask.WifiSsidCallback, WifiSetTask.WifiSetCallback {

    private Context context;

    public WlanSearchPresenter(T view, Context context) {
        super(view);

        this.context = context;
    }

    @Override
    public boolean isOn() {
        return DeviceAddManager.getSession().isWifiOn();
    }

    @Override
    public void onWlanListResult(int code, List<WlanInfo> wlanInfoList, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + code, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        // The login handle is saved before the code is checked, so it is kept even when the
        // request fails.
        DeviceAddManager.getSession().setSoftApLoginHandle(loginHandle);

        if (code == 0) {
            DeviceAddManager.getSession().setWlanList(wlanInfoList);

            mView.get().showConnected();
        } else {
            mView.get().showStatus(code);
        }
    }

    @Override
    public void onAccessPointResult(int code, NET_OUT_WLAN_ACCESSPOINT netOutWlanAccesspoint, long loginhandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + code, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginhandle, null);
        DeviceAddManager.getSession().setSoftApLoginHandle(loginhandle);

        if (code == 0) {
            DeviceAddManager.getSession().setAccessPoint(netOutWlanAccesspoint);

            mView.get().showConnected();
        } else {
            mView.get().showStatus(code);
        }
    }

    @Override
    public void toggle() {
        // The device IP must be set before either task is built, since both read it back from the
        // session.
        DeviceAddManager.getSession().setDeviceIp(getGatewayIp());
        LogHelper.d("blue", "current ip = " + DeviceAddManager.getSession().getDeviceIp(), null);

        if (DeviceAddManager.getSession().isSoftApMode()) {
            new WifiSsidTask(this, DeviceAddManager.getSession().getDeviceIp(), DeviceAddManager.getSession().getUsername(), DeviceAddManager.getSession().getDevicePassword()).execute();
        } else {
            // The last argument is the negation of a mode that was false to reach this branch, so
            // it is always true here.
            new WifiSetTask(this, DeviceAddManager.getSession().getDeviceIp(),
                    DeviceAddManager.getSession().getUsername(), DeviceAddManager.getSession().getDevicePassword(), !DeviceAddManager.getSession().isSoftApMode()).execute();
        }
    }

    private String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return "";
        }
        /*
         * 网关地址DhcpInfo.gateway返回的是一个四字节的整数，需要转换成字符串IP地址形式。
         */
        long gateway = dhcpInfo.gateway;
        StringBuffer sb = new StringBuffer();

        sb.append(String.valueOf((int) (gateway & 0xff))).append('.')
                .append(String.valueOf((int) (gateway >> 8 & 0xff))).append('.')
                .append(String.valueOf((int) (gateway >> 16 & 0xff))).append('.')
                .append(String.valueOf((int) (gateway >> 24 & 0xff)));

        return sb.toString();
    }
}
