/*
 * One element of the detail list that ArcSetModeBean carries: a state string, a delay time, an
 * area number and the zones found abnormal in that area.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;
import java.util.List;

public class DetailElement implements Serializable {
    private String state;
    private int delayTime;
    /**
     * zoneAbnormal is null until set, so callers must check for null before iterating it.
     */
    private List<ZoneAbnormalElement> zoneAbnormal;
    /** Area number, from 1. */
    private int area;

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

    public List<ZoneAbnormalElement> getZoneAbnormal() {
        return zoneAbnormal;
    }

    public void setZoneAbnormal(List<ZoneAbnormalElement> zoneAbnormal) {
        this.zoneAbnormal = zoneAbnormal;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }
}
