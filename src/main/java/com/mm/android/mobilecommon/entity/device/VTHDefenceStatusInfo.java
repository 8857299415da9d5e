/*
 * Carries the defence state of one indoor device: its device id, its room id, whether alarm is
 * enabled, and the current status as a string.
 */
package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

public class VTHDefenceStatusInfo implements Serializable {
    private String deviceId;
    private boolean alarmEnable;
    private String roomId;
    /**
     * The status is a free string; nothing here limits its values, and it is null until set.
     */
    private String currentDeferenceStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCurrentDeferenceStatus() {
        return currentDeferenceStatus;
    }

    public void setCurrentDeferenceStatus(String currentDeferenceStatus) {
        this.currentDeferenceStatus = currentDeferenceStatus;
    }
}
