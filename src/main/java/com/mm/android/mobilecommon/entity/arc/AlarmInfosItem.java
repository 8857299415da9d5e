package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** One alarm type of a detector (e.g. "Gas"). */
public class AlarmInfosItem implements Serializable {
    private String alarmType;
    /** 0 not selectable, 1 not selected, 2 selected */
    private Integer available;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }
}
