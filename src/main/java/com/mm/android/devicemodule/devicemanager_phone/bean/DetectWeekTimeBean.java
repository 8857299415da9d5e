package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * One time period of a weekday detection schedule: its text "HH:mm - HH:mm" and whether it is
 * enabled (1 = on). The schedule screens pass lists of them per weekday ("all_detect_time_map").
 */
public class DetectWeekTimeBean implements Serializable {
    private String time;
    private int open;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
