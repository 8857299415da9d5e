/*
 * Pairs a uuid string with an int messageMark; the mark defaults to 0 and the uuid to null until
 * set.
 */
package com.mm.android.mobilecommon.entity.main;

import java.io.Serializable;

public class UpdatePlatformInfo implements Serializable {
    private String uuid;
    private int messageMark;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMessageMark() {
        return messageMark;
    }

    public void setMessageMark(int messageMark) {
        this.messageMark = messageMark;
    }
}
