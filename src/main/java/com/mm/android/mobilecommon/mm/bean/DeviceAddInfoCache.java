package com.mm.android.mobilecommon.mm.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the add-device flow: whether the next login uses the safe mode, and which addresses
 * are being added (address -> added with safe mode).
 */
public class DeviceAddInfoCache {

    private static DeviceAddInfoCache sInstance;

    private boolean isToUseSafeMode;
    private final Map<String, Boolean> addInfo = new HashMap<>();

    public static synchronized DeviceAddInfoCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAddInfoCache();
        }
        return sInstance;
    }

    public boolean getIsToUseSafeMode() {
        return isToUseSafeMode;
    }

    public void setIsToUseSafeMode(boolean isToUseSafeMode) {
        this.isToUseSafeMode = isToUseSafeMode;
    }

    public synchronized void setDevicAddInfo(String address, boolean safeMode) {
        addInfo.put(address, safeMode);
    }

    public synchronized void removeDeviceAddInfo(String address) {
        addInfo.remove(address);
    }
}
