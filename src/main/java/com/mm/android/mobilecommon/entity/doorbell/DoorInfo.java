/*
 * Pairs a door's display name with its id; both start null and are stored as given, with no check
 * that either is non-empty.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

public class DoorInfo implements Serializable {
    private String doorName;
    private String doorId;

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }
}
