package com.mm.android.mobilecommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Receiver of the connectivity (and Wi-Fi state) broadcasts: tells its listener that the network
 * changed. The caller registers it with the actions it wants.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChange();
    }

    private NetworkChangeListener listener;

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            NetworkChangeListener l = listener;
            if (l != null) {
                l.onNetworkChange();
            }
        }
    }
}
