package com.mm.android.playmodule.talker;

import com.android.dahua.dhplaycomponent.common.OpenUserInfo;

/**
 * Which cloud device and channel a talk link reaches, and how: device or channel talk (deviceType,
 * PlayHelper.TalkMode name), the talk type name, the stream subtype, whether to force the media
 * transfer server, and the open-platform user when the account signs in there.
 */
public class RTSPExtInfo {
    private int channelId;
    private boolean forceMts;
    private int subtype;
    private String deviceSN;
    private String deviceType;
    private String talkType;
    private OpenUserInfo openUserInfo;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public OpenUserInfo getOpenUserInfo() {
        return openUserInfo;
    }

    public void setOpenUserInfo(OpenUserInfo openUserInfo) {
        this.openUserInfo = openUserInfo;
    }
}
