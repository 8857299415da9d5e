/*
 * Extends ArcDeviceReq with an int roomId. Unlike the string fields it defaults to 0 under the
 * no-arg constructor, so 0 cannot be told from unset.
 */
package com.mm.android.mobilecommon.entity.arc;

public class ArcDeleteArcReq extends ArcDeviceReq {
    private int roomId;

    public ArcDeleteArcReq() {
    }

    /** @param roomId id of the area (room) to delete */
    public ArcDeleteArcReq(String deviceId, String devUser, String devPassword, int roomId) {
        super(deviceId, devUser, devPassword);
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
