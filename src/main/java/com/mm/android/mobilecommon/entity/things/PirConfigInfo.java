package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** PIR detection of a door station: which of its detection zones are on, and the range in %. */
public class PirConfigInfo implements Serializable {
    private List<Boolean> zones = new ArrayList<>();
    private int range;

    public List<Boolean> getZones() {
        return zones;
    }

    public void setZones(List<Boolean> zones) {
        this.zones = zones;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
