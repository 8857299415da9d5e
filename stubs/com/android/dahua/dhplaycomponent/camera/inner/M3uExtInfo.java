// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * A cloud record (m3u) to play: device, channel, record id, type, region and path.
 */
public class M3uExtInfo {
    private String deviceSN = "";
    private int channelId;
    private String recordId;
    private String recordType;
    private String region;
    private String recordPath;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }
}
