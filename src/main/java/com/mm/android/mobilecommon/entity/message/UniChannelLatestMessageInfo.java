/*
 * Holds the latest-message summary for one device child, adding unread count, names, alarm type,
 * picture URLs and sensor details to the shared message base. Each field is set and read
 * independently, with no validation. The child kind is stored as the ordinal of the nested
 * ChildType enum. getUuid joins device id, child id and that ordinal into a key, so two summaries
 * for the same device child and kind share a key.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class UniChannelLatestMessageInfo extends UniMessageInfo {
    /**
     * Fixed version number for Java serialization. Changing it makes instances serialized under
     * the old number fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String mChildId;
    /**
     * Defaults to 0, the ordinal of Channel, when no child type is set.
     */
    private int childType = ChildType.Channel.ordinal();
    private String mDeviceId;
    private int mUnReadCount;
    private String mName;
    private String desc;
    private String mAlarmMessageType;
    private String mApType;
    private String cloudPwd;
    private String deviceName;
    private int deviceType;
    private String sensorName;
    private String sensorSN;
    private boolean hasLinkage;

    private String areaName;    //相关业务场景
    private String title;       //相关业务场景

    /**
     * Starts empty. setPicurlArray stores the caller's list itself and may set it to null.
     */
    private List<String> mPicurlArray = new ArrayList<>();

    private String remark;

    private String nickName;

    public boolean isHasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApType() {
        return mApType;
    }

    public void setApType(String apType) {
        mApType = apType;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorSN() {
        return sensorSN;
    }

    public void setSensorSN(String sensorSN) {
        this.sensorSN = sensorSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getCloudPwd() {
        return cloudPwd;
    }

    public void setCloudPwd(String cloudPwd) {
        this.cloudPwd = cloudPwd;
    }

    /**
     * Values are stored and keyed by ordinal: Channel is 0, Ap 1, BoxChild 2. Reordering or
     * inserting constants changes what saved childType numbers and uuids mean.
     */
    public enum ChildType {
        Channel, Ap,BoxChild
    }

    public UniChannelLatestMessageInfo() {
        super();
    }

    public int getUnReadCount() {
        return mUnReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        mUnReadCount = unReadCount;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        mAlarmMessageType = alarmMessageType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getChildId() {
        return mChildId;
    }

    public void setChildId(String childId) {
        mChildId = childId;
    }

    public int getChildType() {
        return childType;
    }

    /**
     * Takes any int; nothing checks it against the ChildType ordinals.
     */
    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getPicurlArray() {
        return mPicurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        mPicurlArray = picurlArray;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 每个channel的最新消息 个性标识
     *
     * @return
     */
    @Override
    public String getUuid() {
        // Example: deviceId "d1", childId "5" and type Ap give "d1$5$1". String concatenation
        // turns a null id into the text "null" rather than failing.
        return mDeviceId + "$" + mChildId + "$" + childType;
    }
}
