/*
 * Holds string key-value maps, one for the device and one per int-keyed channel.
 */
package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;
import java.io.Serializable;
import java.util.HashMap;

public class AbilityStatusInfo implements Serializable {
    private HashMap<String,String> deviceMap = new HashMap<>();
    /**
     * Stays null until setChannelArray is called, unlike deviceMap, which starts as an empty map,
     * so readers must check it for null.
     */
    private SparseArray<HashMap<String,String>> channelArray;

    public HashMap<String,String> getDeviceMap() {
        return deviceMap;
    }

    public void setDeviceMap(HashMap<String,String> deviceMap) {
        this.deviceMap = deviceMap;
    }

    public SparseArray<HashMap<String,String>> getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(SparseArray<HashMap<String,String>> channelArray) {
        this.channelArray = channelArray;
    }
}
