package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcDeleteAlarmPartReq implements Serializable {
    private String deviceId;
    private String devUser;
    private String devPassword;
    private String alarmPartSn;

    public ArcDeleteAlarmPartReq() {
    }

    public ArcDeleteAlarmPartReq(String deviceId, String devUser, String devPassword, String alarmPartSn) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.alarmPartSn = alarmPartSn;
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

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public String getAlarmPartSn() {
        return alarmPartSn;
    }

    public void setAlarmPartSn(String alarmPartSn) {
        this.alarmPartSn = alarmPartSn;
    }
}
