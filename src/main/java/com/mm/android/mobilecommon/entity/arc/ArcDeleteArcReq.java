package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcDeleteArcReq implements Serializable {
    private String devPassword;
    private String deviceId;
    private String devUser;
    private int roomId;

    public ArcDeleteArcReq() {
    }

    /** @param roomId id of the area (room) to delete */
    public ArcDeleteArcReq(String deviceId, String devUser, String devPassword, int roomId) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.roomId = roomId;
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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
