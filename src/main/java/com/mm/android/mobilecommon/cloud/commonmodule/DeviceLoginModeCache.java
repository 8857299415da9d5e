package com.mm.android.mobilecommon.cloud.commonmodule;

import java.util.HashMap;
import java.util.Map;

/**
 * The login mode that worked for each device (by device id; cloud devices by entity id + 1000000),
 * kept for the session so the next login tries it first. Modes are the numeric strings of
 * LoginModule (LOGIN_COMMON_TYPE...); unknown devices answer the common mode 0.
 */
public class DeviceLoginModeCache {

    private static DeviceLoginModeCache sInstance;

    private final Map<Long, String> modes = new HashMap<>();

    public static synchronized DeviceLoginModeCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceLoginModeCache();
        }
        return sInstance;
    }

    public synchronized void add(long deviceId, String mode) {
        if (!modes.containsKey(deviceId)) {
            modes.put(deviceId, mode);
        }
    }

    public synchronized void change(long deviceId, String mode) {
        modes.put(deviceId, mode);
    }

    public synchronized int get(long deviceId) {
        String mode = modes.get(deviceId);
        try {
            return mode == null ? 0 : Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
