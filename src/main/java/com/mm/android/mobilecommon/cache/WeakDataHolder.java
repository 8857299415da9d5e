package com.mm.android.mobilecommon.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands large objects (device and record lists) from one screen to the next by key, without
 * putting them in an Intent. Entries are weakly held, so getData may answer null.
 */
public class WeakDataHolder {

    private static WeakDataHolder sInstance;

    private final Map<String, WeakReference<Object>> map = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new WeakDataHolder();
        }
        return sInstance;
    }

    public synchronized void saveData(String key, Object data) {
        map.put(key, new WeakReference<>(data));
    }

    public synchronized Object getData(String key) {
        WeakReference<Object> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized void clearData(String key) {
        map.remove(key);
    }
}
