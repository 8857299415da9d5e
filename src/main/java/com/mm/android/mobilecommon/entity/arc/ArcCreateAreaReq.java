/*
 * Adds a room name to the device id, user and password kept by ArcDeviceReq; the no-arg
 * constructor leaves all four null.
 */
package com.mm.android.mobilecommon.entity.arc;

public class ArcCreateAreaReq extends ArcDeviceReq {
    private String roomName;

    public ArcCreateAreaReq() {
    }

    public ArcCreateAreaReq(String deviceId, String devUser, String devPassword, String roomName) {
        super(deviceId, devUser, devPassword);
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
