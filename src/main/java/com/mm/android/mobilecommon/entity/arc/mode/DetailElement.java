package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class DetailElement implements Serializable {
    private String state;
    private int delayTime;
    private String zoneAbnormal;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getZoneAbnormal() {
        return zoneAbnormal;
    }

    public void setZoneAbnormal(String zoneAbnormal) {
        this.zoneAbnormal = zoneAbnormal;
    }
}
