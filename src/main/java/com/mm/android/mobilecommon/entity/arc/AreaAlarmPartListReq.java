package com.mm.android.mobilecommon.entity.arc;

public class AreaAlarmPartListReq extends ArcDeviceReq {
    /** Area (room) id; null asks for the parts of all areas. */
    private Integer roomId;

    public AreaAlarmPartListReq() {
    }

    public AreaAlarmPartListReq(String deviceId, String devUser, String devPassword, Integer roomId) {
        super(deviceId, devUser, devPassword);
        this.roomId = roomId;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }
}
