package com.mm.android.mobilecommon.utils;

import java.util.Map;

/** Map helpers. */
public class MapUtils {

    /** The first value in the map's order; null for a null or empty map. */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return map.values().iterator().next();
    }
}
