/*
 * Pairs an area index and room name with an availability code; all three are boxed objects, so
 * each is null until set.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** An area of a scene. */
public class AreaInfosItem implements Serializable {
    private Integer index;
    private String roomName;
    /** 0 not selectable, 1 not selected, 2 selected */
    private Integer available;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * This may be null, and unboxing null throws, so compare it with equals or check for null
     * first.
     */
    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }
}
