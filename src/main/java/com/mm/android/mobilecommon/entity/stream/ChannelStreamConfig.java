/*
 * Pairs a channel id with an enable value; DeviceStreamConfig holds a list of these for each
 * device.
 */
package com.mm.android.mobilecommon.entity.stream;

import java.io.Serializable;

public class ChannelStreamConfig implements Serializable {
    private String channelId;
    /**
     * A string, not a boolean; this class sets no allowed values.
     */
    private String enable;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
