/*
 * Five independent boolean switches with get and set accessors, one each for power fault, chassis
 * intrusion, P2P offline, Wi-Fi fault and mobile network fault. A new object starts with every
 * switch false, since Java gives boolean fields that default. Each switch stays off until its
 * setter is called with true. Nothing here links the switches, so any mix of them can be on at
 * once.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/** Which faults of an alarm hub raise an alarm. */
public class AlarmBoxFaultBean implements Serializable {
    private boolean powerFaultEnable;
    private boolean chassisIntrusionEnable;
    private boolean p2pOfflineEnable;
    private boolean wifiFaultEnable;
    private boolean mobileNetFaultEnable;

    /**
     * The getters use the get prefix rather than is, so bean tools see them as getPowerFaultEnable
     * and the like.
     */
    public boolean getPowerFaultEnable() {
        return powerFaultEnable;
    }

    public void setPowerFaultEnable(boolean powerFaultEnable) {
        this.powerFaultEnable = powerFaultEnable;
    }

    public boolean getChassisIntrusionEnable() {
        return chassisIntrusionEnable;
    }

    public void setChassisIntrusionEnable(boolean chassisIntrusionEnable) {
        this.chassisIntrusionEnable = chassisIntrusionEnable;
    }

    public boolean getP2pOfflineEnable() {
        return p2pOfflineEnable;
    }

    public void setP2pOfflineEnable(boolean p2pOfflineEnable) {
        this.p2pOfflineEnable = p2pOfflineEnable;
    }

    public boolean getWifiFaultEnable() {
        return wifiFaultEnable;
    }

    public void setWifiFaultEnable(boolean wifiFaultEnable) {
        this.wifiFaultEnable = wifiFaultEnable;
    }

    public boolean getMobileNetFaultEnable() {
        return mobileNetFaultEnable;
    }

    public void setMobileNetFaultEnable(boolean mobileNetFaultEnable) {
        this.mobileNetFaultEnable = mobileNetFaultEnable;
    }
}
