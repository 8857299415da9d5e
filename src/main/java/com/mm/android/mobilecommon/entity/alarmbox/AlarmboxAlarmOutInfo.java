package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class AlarmboxAlarmOutInfo implements Serializable {
    private int num;
    private String exalarmoutput_info;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getExalarmoutput_info() {
        return exalarmoutput_info;
    }

    public void setExalarmoutput_info(String exalarmoutput_info) {
        this.exalarmoutput_info = exalarmoutput_info;
    }
}
