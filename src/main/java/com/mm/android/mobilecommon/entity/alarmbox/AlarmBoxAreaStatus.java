/*
 * Serializable status of one numbered area: its integer number plus a list of Zone entries. Each
 * Zone holds only a status string, and the list is null until setZones is called.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;
import java.util.List;

public class AlarmBoxAreaStatus implements Serializable {
    private int area;
    private List<Zone> zones;

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    /**
     * Static nested class, so Zone objects can be created and deserialised without an outer
     * AlarmBoxAreaStatus instance.
     */
    public static class Zone implements Serializable {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
