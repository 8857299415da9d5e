/*
 * Binds the app to Wi-Fi when the phone is already connected to the SSID stored in the device-add
 * session, at creation of any derived fragment. onCreate reads the current SSID through
 * getConnectedWifiSsid, compares it with the session value and only then calls
 * WifiHelper.bindNetwork.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

import app.data.DeviceAddManager;

public abstract class SoftAPBaseFragment<T extends IBasePresenter> extends BaseMvpFragment<T> {
    /**
     * Returns the SSID as the Wi-Fi stack reports it, or null when Wi-Fi is unavailable or no
     * connection info comes back, so callers must handle null.
     */
    public String getConnectedWifiSsid(Context context) {
        boolean wifiNetworkAvailable = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo info = WifiHelper.getConnectionInfo();
        if (info != null && wifiNetworkAvailable) {
            LogHelper.d("blue", "softapbase 当前热点：" + info.getSSID(), null);
            return info.getSSID();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped while the fragment has no Activity, since both the SSID lookup and the binding
        // need it as a context.
        if (getActivity() != null) {
            String ssid = getConnectedWifiSsid(getActivity());
            String currentConnectedSsid = DeviceAddManager.getSession().getWifiSsid();
            LogHelper.d("blue", "softapbase current ssid = " + ssid + ", ssid = " + currentConnectedSsid, null);
            // Both the plain and the quoted form are compared, because Android reports the SSID in
            // double quotes when it decodes as UTF-8.
            if (ssid != null && currentConnectedSsid != null && !currentConnectedSsid.isEmpty()
                    && (ssid.equals(currentConnectedSsid) || ssid.equals("\"" + currentConnectedSsid + "\""))) {
                LogHelper.d("blue", "softapbase bindnetwork", null);
                WifiHelper.bindNetwork(getActivity());
            }
        }
    }
}
