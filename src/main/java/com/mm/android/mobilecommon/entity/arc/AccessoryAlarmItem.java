/*
 * Groups a detector's name and model with a list of AlarmInfosItem entries, one per alarm type;
 * all three members are plain fields behind a getter and a setter.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.ArrayList;

/** A detector and the alarm types it can raise. */
public class AccessoryAlarmItem implements Serializable {
    private String accessoryName;
    private String model;
    /**
     * Null until setAlarmInfos is called; the getter returns this same list, so edits through it
     * change the item.
     */
    private ArrayList<AlarmInfosItem> alarmInfos;

    public String getAccessoryName() {
        return accessoryName;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public ArrayList<AlarmInfosItem> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(ArrayList<AlarmInfosItem> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }
}
