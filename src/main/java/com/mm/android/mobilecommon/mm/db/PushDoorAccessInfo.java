package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/** One door-access channel of a device and whether its alarms are pushed to this phone. */
public class PushDoorAccessInfo implements Serializable {
    /** The device's id in the local device table. */
    private int deviceId;
    private String deviceName;
    /** The channel (door) number, from 0. */
    private int channel;
    private String name;
    private boolean subscribed;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
