/*
 * One device's stream setting: its id, a device-wide enable string, and the settings of its
 * channels.
 */
package com.mm.android.mobilecommon.entity.stream;

import java.io.Serializable;
import java.util.List;

public class DeviceStreamConfig implements Serializable {
    private String deviceId;
    private String enable;
    /**
     * Nothing keeps the device's enable in step with the channels' enable values; each is set on
     * its own.
     */
    private List<ChannelStreamConfig> channels;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public List<ChannelStreamConfig> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelStreamConfig> channels) {
        this.channels = channels;
    }
}
