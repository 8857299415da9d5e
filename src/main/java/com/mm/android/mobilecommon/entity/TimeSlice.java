package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One time section of a light's schedule (ChannelsElement.rules): on or off, the start and end time
 * of day ("HH:mm") and the weekdays it repeats on (0 Sunday .. 6 Saturday).
 */
public class TimeSlice implements Serializable {
    private boolean enable = true;
    private String beginTime;
    private String endTime;
    private List<Integer> weekDays = new ArrayList<Integer>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(List<Integer> weekDays) {
        this.weekDays = weekDays;
    }
}
