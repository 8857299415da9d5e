// Part of the stand-in for the vendor's video play component (dhplaycomponent): what its two cloud
// stream requests, HttpExtInfo and RtspExtInfo, both keep.
package com.android.dahua.dhplaycomponent.common;

/**
 * Cloud stream request: device, channel, stream, optional time range or file.
 */
public class CloudStreamExtInfo {
    private String deviceSN = "";
    private int channelId;
    private int streamType;
    private boolean useRep;
    private int apiTimeout;
    private int beginTime;
    private int endTime;
    private String fileId;
    private OpenUserInfo openUserInfo;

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

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setUseRep(boolean useRep) {
        this.useRep = useRep;
    }

    public void setApiTimeout(int apiTimeout) {
        this.apiTimeout = apiTimeout;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setOpenUserInfo(OpenUserInfo openUserInfo) {
        this.openUserInfo = openUserInfo;
    }

    public OpenUserInfo getOpenUserInfo() {
        return openUserInfo;
    }
}
