/*
 * Keeps the app's network traffic on the Wi-Fi network the add flow is waiting for, as long as a
 * callback is registered. register() installs a ConnectivityManager callback limited to Wi-Fi
 * networks. When a Wi-Fi network becomes available and the connected SSID matches the session's
 * target, the callback binds the process to it. When the bound network is lost, it clears the
 * binding. The calls are meant to run as register then unregister: the callback field stays set
 * until unregister, so a second register before then does nothing.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.data.DeviceAddManager;

/**
 * Watches Wi-Fi while the add-device screens are open (AddDeviceActivity registers it): when the
 * phone joins the Wi-Fi the flow is waiting for (the session's SSID), the app's traffic is bound to
 * it; when Wi-Fi goes away the binding is dropped.
 */
public class BindWifiDispatcher {

    private final Context context;
    /**
     * Null means no callback is registered. register() checks this to avoid registering twice, and
     * the field goes back to null on a failed registration and in unregister().
     */
    private ConnectivityManager.NetworkCallback callback;

    public BindWifiDispatcher(Context context) {
        // Only the application context is kept, so the dispatcher holds no reference to the
        // Activity that creates it.
        this.context = context.getApplicationContext();
    }

    public void register() {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || callback != null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                String target = DeviceAddManager.getSession().getWifiSsid();
                WifiInfo info = WifiHelper.getConnectionInfo();
                // getSSID() may return the name wrapped in double quotes, so both forms are
                // compared. For example, a target of MyCam matches MyCam or "MyCam". A null or
                // empty target never binds.
                if (target != null && !target.isEmpty() && info != null && info.getSSID() != null
                        && (info.getSSID().equals(target) || info.getSSID().equals("\"" + target + "\""))) {
                    LogHelper.d("blue", "BindWifiDispatcher bind " + target, null);
                    cm.bindProcessToNetwork(network);
                }
            }

            @Override
            public void onLost(Network network) {
                // The binding is cleared only when the lost network is the one the process is
                // bound to, so losing some other Wi-Fi network leaves the binding in place.
                if (network.equals(cm.getBoundNetworkForProcess())) {
                    cm.bindProcessToNetwork(null);
                }
            }
        };
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        try {
            cm.registerNetworkCallback(request, callback);
        } catch (RuntimeException e) {
            // A failed registration leaves the field null, so a later register() tries again
            // instead of returning early.
            callback = null;
        }
    }

    public void unregister() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && callback != null) {
            try {
                cm.unregisterNetworkCallback(callback);
            } catch (RuntimeException e) {
                // not registered
            }
        }
        // The field is cleared even when no ConnectivityManager was found, so register() can
        // always run again afterwards.
        callback = null;
    }
}
