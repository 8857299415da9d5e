/*
 * Holds an enable flag and a list of WifiInfo entries, both stored as given.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;
import java.util.List;

public class WifiConfig implements Serializable {
    private boolean enable;
    /**
     * Null until set; the getter hands back this same list, so a caller that changes it changes
     * this object.
     */
    private List<WifiInfo> wifiInfos;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<WifiInfo> getWifiInfos() {
        return wifiInfos;
    }

    public void setWifiInfos(List<WifiInfo> wifiInfos) {
        this.wifiInfos = wifiInfos;
    }
}
