/*
 * Serializable base class holding a uuid string. The field is protected so that subclasses can set
 * it directly.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DataInfo implements Serializable {
    protected String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
