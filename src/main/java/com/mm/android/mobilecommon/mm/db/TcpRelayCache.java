package com.mm.android.mobilecommon.mm.db;

import java.util.HashMap;
import java.util.Map;

/** Whether a device (by id or serial) is reached through the TCP relay; unknown devices are not. */
public class TcpRelayCache {

    private static TcpRelayCache sInstance;

    private final Map<String, Boolean> relay = new HashMap<>();

    public static synchronized TcpRelayCache newInstance() {
        if (sInstance == null) {
            sInstance = new TcpRelayCache();
        }
        return sInstance;
    }

    public synchronized boolean getTcpRelayInfoByDeviceId(String deviceId) {
        Boolean b = relay.get(deviceId);
        return b != null && b;
    }
}
