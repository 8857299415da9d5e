package com.mm.android.mobilecommon.entity.arc;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import java.io.Serializable;
import java.util.List;

public class AreaAlarmPartListReq implements Serializable {
    private String devPassword;
    private List<AlarmPartEntity> deviceId;
    private String devUser;
    private String roomId;

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public List<AlarmPartEntity> getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(List<AlarmPartEntity> deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
