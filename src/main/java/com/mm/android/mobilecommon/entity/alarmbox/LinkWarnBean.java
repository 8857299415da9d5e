package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/** Alarm-bell linkage of an alarm hub. */
public class LinkWarnBean implements Serializable {
    private boolean alarmBellEnable;
    /** The bell also sounds on disarm; only shown while the bell is on. */
    private boolean disarmLinkageAlarmBellEnable;

    public boolean getAlarmBellEnable() {
        return alarmBellEnable;
    }

    public void setAlarmBellEnable(boolean alarmBellEnable) {
        this.alarmBellEnable = alarmBellEnable;
    }

    public boolean getDisarmLinkageAlarmBellEnable() {
        return disarmLinkageAlarmBellEnable;
    }

    public void setDisarmLinkageAlarmBellEnable(boolean disarmLinkageAlarmBellEnable) {
        this.disarmLinkageAlarmBellEnable = disarmLinkageAlarmBellEnable;
    }
}
