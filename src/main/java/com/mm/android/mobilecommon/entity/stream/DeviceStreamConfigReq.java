/*
 * Flat request form: one enable string with a device id, a single channel id and a channelArray
 * string, in place of DeviceStreamConfig's list of channel objects.
 */
package com.mm.android.mobilecommon.entity.stream;

import java.io.Serializable;

public class DeviceStreamConfigReq implements Serializable {
    private String enable;
    /**
     * One string, not parsed here; nothing decides which of it and channelId applies when both are
     * set.
     */
    private String channelArray;
    private String channelId;
    private String deviceId;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(String channelArray) {
        this.channelArray = channelArray;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
