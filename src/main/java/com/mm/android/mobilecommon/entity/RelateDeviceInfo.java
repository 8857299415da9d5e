/*
 * Serializable pair of two strings, sn and state, read and written through plain accessors with no
 * checks.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class RelateDeviceInfo implements Serializable {
    private String sn;
    private String state;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
