/*
 * Plain holder of a direct talk's settings: each field is set by its setter and read back
 * unchanged by its getter, with no setter checking or converting its value. Any rule on the ranges
 * of sample rate, depth, encode or pack type is left to whoever reads them. Fields that are never
 * set keep the Java defaults of zero, false or null.
 */
package com.mm.android.playmodule.talker;

/**
 * Settings of a talk session with a device reached through the device SDK: its login, channel and
 * the audio format (sample rate, depth, encode and pack type).
 */
public class DirectTalkerParam {
    private String userName;
    /**
     * Kept as a plain string and returned by getPwd exactly as it was set.
     */
    private String pwd;
    /**
     * This and the next three fields are the stored audio format as raw ints; when autoDecideParam
     * is set, the SDK takes the device's format instead.
     */
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    private int packType;
    /** Talk to the window's channel rather than to the device. */
    private boolean talkWithChannel;
    /** Let the SDK take the audio format the device asks for. */
    private boolean autoDecideParam;
    /**
     * Stays 0 unless set; it is meant to be read together with loginExtInfo, which says how to log
     * in when there is no handle yet.
     */
    private long loginHandle;
    /**
     * Used when talkWithChannel is set; it defaults to 0, so an unset channel and channel 0 look
     * the same here.
     */
    private int channelId;
    private LoginExtInfo loginExtInfo;
    /**
     * Only stored and returned; nothing in this class makes or checks it.
     */
    private String requestId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public boolean isTalkWithChannel() {
        return talkWithChannel;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        this.talkWithChannel = talkWithChannel;
    }

    public boolean isAutoDecideParam() {
        return autoDecideParam;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        this.autoDecideParam = autoDecideParam;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
