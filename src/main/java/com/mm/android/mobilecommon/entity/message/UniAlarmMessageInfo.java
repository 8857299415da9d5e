/*
 * Describes one alarm message on top of the shared message base, carrying device, child, sensor,
 * image and recording details as independent fields. Several string getters turn a missing value
 * into an empty string, so callers can compare without null checks; the rest return exactly what
 * was set. Identity comes from the inherited id alone, through equals and hashCode. clone gives a
 * copy whose picture URL list can be changed without touching the original.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniAlarmMessageInfo extends UniMessageInfo {
    /**
     * Read through getAlarmMessageType, which turns both null and an empty value into "".
     */
    private String mUniAlarmMessageType;
    private String mDescription;
    private boolean mHasLinkage;

    private String areaName;// 相关业务场景字段

    private String deviceId;
    private String childId;
    private String childType;
    private String eventId;
    private String desc;

    private String name;
    private String remark;

    private String nickName;


    private String fileAddrExtensionType;

    private String sensorSN;
    private String sensorName;

    private String region;

    private String imageInfo;
    private String imageDescOffset;

    private String snapUploadStatus;

    private String srcImageArray;
    private String talkTime;
    private String endState;

    /**
     * Starts as an empty list, so the getter returns non-null until setPicurlArray is given null.
     * clone checks for that null.
     */
    private List<String> picurlArray = new ArrayList<>();
    private long preRecordTime; // 录像前多长时间

    private long recordId;
    private int queryFlag;

    private int cloudDeviceType;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSnapUploadStatus() {
        // Null becomes an empty string here, so callers may call string methods on the result
        // directly.
        if (snapUploadStatus == null) {
            return "";
        }
        return snapUploadStatus;
    }

    public void setSnapUploadStatus(String snapUploadStatus) {
        this.snapUploadStatus = snapUploadStatus;
    }

    public String getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public String getSrcImageArray() {
        return srcImageArray;
    }

    public void setSrcImageArray(String srcImageArray) {
        this.srcImageArray = srcImageArray;
    }

    public String getFileAddrExtensionType() {
        // Same null-to-empty rule as the snap upload status: an unset extension type reads as "".
        if (fileAddrExtensionType == null) {
            return "";
        }
        return fileAddrExtensionType;
    }

    public void setFileAddrExtensionType(String fileAddrExtensionType) {
        this.fileAddrExtensionType = fileAddrExtensionType;
    }


    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getCloudDeviceType() {
        return cloudDeviceType;
    }

    public void setCloudDeviceType(int cloudDeviceType) {
        this.cloudDeviceType = cloudDeviceType;
    }

    public long getPreRecordTime() {
        return preRecordTime;
    }

    public void setPreRecordTime(long preRecordTime) {
        this.preRecordTime = preRecordTime;
    }

    public String getEndState() {
        return endState;
    }

    public void setEndState(String endState) {
        this.endState = endState;
    }

    /**
     * Returns the live list, so edits by the caller change this message's URLs.
     */
    public List<String> getPicurlArray() {
        return picurlArray;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through
     * getPicurlArray. A null here makes clone skip the list copy.
     */
    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public String getAlarmMessageType() {
        // TextUtils.isEmpty covers both null and "", so either yields "". Any other value is
        // returned unchanged.
        return TextUtils.isEmpty(mUniAlarmMessageType) ? "" : mUniAlarmMessageType;
    }

    public void setAlarmMessageType(String uniAlarmMessageType) {
        mUniAlarmMessageType = uniAlarmMessageType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Returns the flag exactly as set; it is false until setHasLinkage is called.
     */
    public boolean hasLinkage() {
        return mHasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        mHasLinkage = hasLinkage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getEventId() {
        // An unset event id reads as "" rather than null.
        return eventId == null ? "" : eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSensorSN() {
        return sensorSN;
    }

    public void setSensorSN(String sensorSN) {
        this.sensorSN = sensorSN;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getImageDescOffset() {
        return imageDescOffset;
    }

    public void setImageDescOffset(String imageDescOffset) {
        this.imageDescOffset = imageDescOffset;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickName() {
        return nickName;
    }


    @Override
    public Object clone() {
        // Stays null if super.clone throws; in that case the caught exception is printed and null
        // is returned to the caller.
        UniAlarmMessageInfo o = null;
        try {
            o = (UniAlarmMessageInfo) super.clone();
            if (picurlArray != null) {
                // Gives the copy its own ArrayList holding the same URL strings, so adding or
                // removing URLs on one object leaves the other unchanged. The cast needs
                // picurlArray to be an ArrayList. With any other List type the cast throws, the
                // exception is caught below, and the copy is returned without a list of its own.
                o.setPicurlArray((List<String>) ((ArrayList<String>) picurlArray).clone());
            }
        } catch (Exception e) {
            // Any failure, including a failed cast, is only printed; it does not propagate to the
            // caller.
            e.printStackTrace();
        }

        return o;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination over the id alone, the one field equals
        // compares, so equal messages hash alike and a message keeps its hash while its other
        // fields change. A null id counts as 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both objects have exactly the same runtime class, so a subclass instance
        // never equals this class. Their getId() values must also be equal. No other field is
        // compared.
        return obj == this || obj != null && this.getClass() == obj.getClass() && java.util.Objects.equals(((UniAlarmMessageInfo) obj).getId(), this.getId());
    }

}
