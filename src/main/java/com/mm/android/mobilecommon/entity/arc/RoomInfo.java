package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    private int id;
    private Object name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    /** The repeater's pairing page groups accessories by room: rooms of the same id and name are one. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoomInfo)) {
            return false;
        }
        RoomInfo other = (RoomInfo) o;
        return id == other.id && java.util.Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, name);
    }
}
