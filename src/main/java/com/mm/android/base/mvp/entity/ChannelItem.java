package com.mm.android.base.mvp.entity;

import java.io.Serializable;

/**
 * One channel of a favourite group as its channel list shows it: the channel id (cloud channels
 * 1000000 and above), the channel's name and the name of its device.
 */
public class ChannelItem implements Serializable {

    private final int channelId;
    private final String channelName;
    private final String deviceName;

    public ChannelItem(int channelId, String channelName, String deviceName) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.deviceName = deviceName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
