package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcCreateAreaReq implements Serializable {
    private String devPassword;
    private String deviceId;
    private String devUser;
    private String roomName;

    public ArcCreateAreaReq() {
    }

    public ArcCreateAreaReq(String deviceId, String devUser, String devPassword, String roomName) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.roomName = roomName;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
