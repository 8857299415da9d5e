/*
 * Pairs an int num with one CFG_EXALARMOUTPUT_INFO object from the NetSDK, with no checks or
 * conversion.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;

import java.io.Serializable;

public class AlarmboxAlarmOutInfo implements Serializable {
    private int num;
    /**
     * Held by reference: the getter hands back this same SDK object, not a copy, so edits through
     * it change this holder.
     */
    private CFG_EXALARMOUTPUT_INFO exalarmoutput_info;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public CFG_EXALARMOUTPUT_INFO getExalarmoutput_info() {
        return exalarmoutput_info;
    }

    public void setExalarmoutput_info(CFG_EXALARMOUTPUT_INFO exalarmoutput_info) {
        this.exalarmoutput_info = exalarmoutput_info;
    }
}
