/*
 * Mutable parameter object for a recording request. It holds the time range, device serial,
 * channel, stream and playback types, a handle, session values, device credentials, and
 * start/limit/count fields, all through unchecked getters and setters. Some fields start at
 * non-zero defaults: recordId at -1, platform at 2, type at "all", start at 1 and limit at 30. A
 * caller that never sets these fields sends those values.
 */
package com.mm.android.mobilecommon.entity;

public class RecReqParams {
    /**
     * Codes 1 and 2 for streamType. The field itself starts at 0, which matches neither, and
     * setStreamType does not check the value.
     */
    public static final int PLAYBACK_VIDEO_MAIN_STREAM = 1;
    public static final int PLAYBACK_VIDEO_EXTRA_STREAM = 2;

    /**
     * Both times are raw longs. Nothing here checks that endTime is not before startTime.
     */
    private long startTime;
    private long endTime;
    private String deviceSn;
    private String recordEventType;

    private int streamType;
    private long handle;
    private int playbackType;

    private int channelNum;

    /**
     * Starts at -1 rather than 0, so a request whose id was never set reads back -1.
     */
    private long recordId = -1;

    private int session;
    /**
     * Starts at 2 and keeps that value unless setPlatform overwrites it.
     */
    private int platform = 2;
    private String devUser;

    private String devPassword;

    private String sessionId;
    private String region;
    private String recordToken;
    /**
     * With these defaults a new instance carries type "all", start 1 and limit 30. The setters
     * store any value, so setLimit(0) or setStart(-5) are kept as given.
     */
    private String type = "all";
    private int start = 1;
    private int limit = 30;

    /**
     * count and object start at 0, with no default set, unlike start and limit.
     */
    private int count;
    private int object;
    public int getChannelNum() {
        return channelNum;
    }

    public int getCount() {
        return count;
    }

    public String getDevPassword() {
        return devPassword;
    }
    public String getDevUser() {
        return devUser;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getHandle() {
        return handle;
    }

    public int getLimit() {
        return limit;
    }

    public int getObject() {
        return object;
    }

    public int getPlatform() {
        return platform;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getRecordToken() {
        return recordToken;
    }

    public String getRegion() {
        return region;
    }

    public int getSession() {
        return session;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStart() {
        return start;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getType() {
        return type;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setObject(int object) {
        this.object = object;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
