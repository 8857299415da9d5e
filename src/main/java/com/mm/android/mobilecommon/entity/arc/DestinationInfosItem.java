/*
 * Pairs a room name with the accessory entries listed under it; both are null until set, so code
 * that iterates the list must check for null first.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

/** A room and the accessories in it that a scene can control. */
public class DestinationInfosItem implements Serializable {
    private String roomName;
    /**
     * This stores and returns the caller's list reference, so edits made through either side show
     * in both.
     */
    private List<AvailableAccessoryInfoItem> availableAccessoryInfo;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<AvailableAccessoryInfoItem> getAvailableAccessoryInfo() {
        return availableAccessoryInfo;
    }

    public void setAvailableAccessoryInfo(List<AvailableAccessoryInfoItem> availableAccessoryInfo) {
        this.availableAccessoryInfo = availableAccessoryInfo;
    }
}
