package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/** A door station (VTO) linked to an indoor monitor, by its channel. */
public class VTOInfo implements Serializable {
    private int uniqueChannel;
    private DeviceInfo deviceInfo;
    /** A call with the station may be hung up (the door has a lock and a call is on). */
    private boolean hangUp;

    public boolean getHangUp() {
        return hangUp;
    }

    public void setHangUp(boolean hangUp) {
        this.hangUp = hangUp;
    }

    public int getUniqueChannel() {
        return uniqueChannel;
    }

    public void setUniqueChannel(int uniqueChannel) {
        this.uniqueChannel = uniqueChannel;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public static class DeviceInfo implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
