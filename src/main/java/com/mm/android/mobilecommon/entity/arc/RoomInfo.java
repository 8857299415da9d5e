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
}
