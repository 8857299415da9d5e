package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/** A door of an access controller. */
public class AscDoorChannel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
