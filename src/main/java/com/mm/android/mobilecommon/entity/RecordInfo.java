/*
 * Holds one recording's details on top of DataInfo. These are the channel and device identifiers,
 * the start and end times, size, file name, local path and cloud URLs, encryption mode, a stream
 * type string, session and region, and the device user name and password. The event type is kept
 * twice, once as the RecordEventType enum and once as a free string, and nothing links the two.
 * The nested RecordType enum tags where the recording is kept. streamType and region are public
 * fields that also have a getter and setter, so they can be changed either way.
 */
package com.mm.android.mobilecommon.entity;

public class RecordInfo extends DataInfo {
    private String chnlUuid;
    /**
     * Null until setType is called, which is none of the three RecordType values.
     */
    private RecordType type;
    private String deviceSnCode;
    private String ihgSN;
    private long id;
    private long startTime;
    private long endTime;
    private long size;
    private String fileName;
    /**
     * The enum form of the event type. setEventType does not update recordEventType, so a caller
     * who wants both filled must set both, for example by passing eventType.getDescription() to
     * setRecordEventType.
     */
    private RecordEventType eventType;
    private String recordPath;
    private String cloudUrl;
    private String backgroudThumbUrl;
    private String channelIndex;
    private int encryptMode;
    /**
     * The free-text event type. It is stored as given and is never checked against the
     * descriptions in RecordEventType.
     */
    private String recordEventType;
    /**
     * A public field that can be written directly, bypassing setStreamType, and it is not checked
     * either way.
     */
    public String streamType;
    private String sessionId;
    private int devPlatform;

    private String username;
    private String password;
    /**
     * Public like streamType. Direct writes and setRegion change the same value.
     */
    public String region;

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public String getIhgSN() {
        return ihgSN;
    }

    public String getPassword() {
        return password;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public String getRegion() {
        return region;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStreamType() {
        return streamType;
    }

    public RecordType getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIhgSN(String ihgSN) {
        this.ihgSN = ihgSN;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Each constant carries a description string, returned as is by getDescription. The
     * descriptions are not unique: CloudNiceDay, All, Manual and Event all carry "". DeviceAll
     * ("All") and SaasDeviceAll ("all") differ only in case. A lookup from a description back to a
     * constant therefore needs care: a search for "" matches four constants, and a
     * case-insensitive search for "all" matches two.
     */
    public enum RecordEventType {
        DeviceAll("All"), DeviceManual("Manual"), DeviceEvent("Event"), DeviceHeaderDetect(
                "HeaderDetect"), CloudManual("1"), CloudVideoMsg("2"), CloudAlarmMsg("1000"), CloudHeaderDetect(
                "1001"), CloudTimeRecord("2000"), CloudNiceDay(""), SaasDeviceAll("all"), DeviceDetect(
                "videomotion"), DeviceNormal("normal"), DeviceHuman("human"), SmdTypeHuman("smdTypeHuman"),
        SmdTypeVehicle("smdTypeVehicle"), SmdTypeHumanAndVehicle("smdTypeHumanAndVehicle"), All(""), Manual(""),
        Event("");

        private String description;

        /**
         * Each constant passes its string once when the enum is loaded, and nothing here changes
         * it afterwards.
         */
        private RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Three plain tags with no attached data. The type field holds one of them, or null.
     */
    public enum RecordType {
        DeviceLocal, PrivateCloud, PublicCloud
    }




}
