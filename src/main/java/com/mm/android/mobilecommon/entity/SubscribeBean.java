/*
 * Serializable pairing of an alarm id with a list of integers. The list is held by reference and
 * is null until setNums is called.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class SubscribeBean implements Serializable {
    private List<Integer> nums;
    private int alarmId;

    public List<Integer> getNums() {
        return nums;
    }

    public void setNums(List<Integer> nums) {
        this.nums = nums;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }
}
