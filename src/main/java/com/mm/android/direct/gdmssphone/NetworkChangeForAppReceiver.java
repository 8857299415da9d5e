package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

/**
 * Registered by MyApplication for Wi-Fi and connectivity changes. When the phone goes from no
 * network back to a connected one, the home device list is asked to refresh, so device states that
 * failed while offline are loaded again.
 */
public class NetworkChangeForAppReceiver extends BroadcastReceiver {

    /** Null until the first broadcast, which only records the state. */
    private Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetWorkHelper.isConnected(context);
        LogHelper.d("network", "action=" + intent.getAction() + " connected=" + connected, null);
        if (lastConnected != null && !lastConnected && connected) {
            new HomeRefreshEvent("home_refresh_action").notifyEvent(true);
        }
        lastConnected = connected;
    }
}
