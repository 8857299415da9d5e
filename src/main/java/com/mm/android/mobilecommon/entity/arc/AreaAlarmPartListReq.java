package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class AreaAlarmPartListReq implements Serializable {
    private String devPassword;
    private String deviceId;
    private String devUser;
    /** Area (room) id; null asks for the parts of all areas. */
    private Integer roomId;

    public AreaAlarmPartListReq() {
    }

    public AreaAlarmPartListReq(String deviceId, String devUser, String devPassword, Integer roomId) {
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

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }
}
