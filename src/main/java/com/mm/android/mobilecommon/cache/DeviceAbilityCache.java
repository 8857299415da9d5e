package com.mm.android.mobilecommon.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Abilities (capability names such as "AGUSB") reported by each local device during the session. */
public class DeviceAbilityCache {

    private static DeviceAbilityCache sInstance;

    private final Map<Integer, Set<String>> abilities = new HashMap<>();

    public static synchronized DeviceAbilityCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAbilityCache();
        }
        return sInstance;
    }

    public synchronized boolean hasAbility(int deviceId, String ability) {
        Set<String> set = abilities.get(deviceId);
        return set != null && set.contains(ability);
    }
}
