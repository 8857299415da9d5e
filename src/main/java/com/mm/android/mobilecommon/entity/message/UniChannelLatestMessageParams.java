/*
 * Groups a device id with two lists of id strings, channelIds and apIds; the setters keep the
 * caller's lists, so changes the caller makes after setting them show here.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

public class UniChannelLatestMessageParams implements Serializable {
    private List<String> channelIds;
    private List<String> apIds;
    private String deviceId;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
