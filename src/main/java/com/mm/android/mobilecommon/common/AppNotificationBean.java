/*
 * Holds the fields of one alarm notification, all as strings, each read and written through a
 * plain getter and setter with no checks. Being Serializable, it can be written with Java
 * serialization, and serialVersionUID fixes the version that check compares.
 */
package com.mm.android.mobilecommon.common;

import java.io.Serializable;

/**
 * One alarm notification as the app shows it: device, type and the names of the part, area and
 * user behind it, and for a camera snap the event id and the state of its uploaded pictures.
 */
public class AppNotificationBean implements Serializable {
    /**
     * Changing this value makes data serialized with the old value fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String msgDeviceName;
    private String msgType;
    private String msgNickName;
    private String msgSensorName;
    private String msgAreaName;
    private String msgDesc;
    /**
     * Kept as text, so no format is checked here.
     */
    private String eventId;
    private String fileAddrExtensionType;
    /**
     * One string rather than a list; nothing here parses or splits it.
     */
    private String srcImageArray;
    /**
     * Plain text rather than an enum, so any status value is accepted as given.
     */
    private String snapUploadStatus;

    public String getMsgDeviceName() {
        return msgDeviceName;
    }

    public void setMsgDeviceName(String msgDeviceName) {
        this.msgDeviceName = msgDeviceName;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgNickName() {
        return msgNickName;
    }

    public void setMsgNickName(String msgNickName) {
        this.msgNickName = msgNickName;
    }

    public String getMsgSensorName() {
        return msgSensorName;
    }

    public void setMsgSensorName(String msgSensorName) {
        this.msgSensorName = msgSensorName;
    }

    public String getMsgAreaName() {
        return msgAreaName;
    }

    public void setMsgAreaName(String msgAreaName) {
        this.msgAreaName = msgAreaName;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getFileAddrExtensionType() {
        return fileAddrExtensionType;
    }

    public void setFileAddrExtensionType(String fileAddrExtensionType) {
        this.fileAddrExtensionType = fileAddrExtensionType;
    }

    public String getSrcImageArray() {
        return srcImageArray;
    }

    public void setSrcImageArray(String srcImageArray) {
        this.srcImageArray = srcImageArray;
    }

    public String getSnapUploadStatus() {
        return snapUploadStatus;
    }

    /**
     * No validation: null or any text is stored as is and returned unchanged by the getter.
     */
    public void setSnapUploadStatus(String snapUploadStatus) {
        this.snapUploadStatus = snapUploadStatus;
    }
}
