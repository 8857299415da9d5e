package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.ArrayList;

/** A room and the detectors in it whose alarms may start a scene. */
public class DetectorInfosItem implements Serializable {
    private String roomName;
    private ArrayList<AccessoryAlarmItem> accessoryAlarm;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public ArrayList<AccessoryAlarmItem> getAccessoryAlarm() {
        return accessoryAlarm;
    }

    public void setAccessoryAlarm(ArrayList<AccessoryAlarmItem> accessoryAlarm) {
        this.accessoryAlarm = accessoryAlarm;
    }
}
