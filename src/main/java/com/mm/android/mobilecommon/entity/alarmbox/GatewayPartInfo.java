/*
 * Holds one part's serial, name, int type and online code. name has a getter but no setter, and
 * type has neither, so both are set only through the four-argument constructor.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayPartInfo implements Serializable {
    private String sn;
    /**
     * An Integer, so it is null after the no-arg constructor, and unboxing getOnline() to an int
     * then throws NullPointerException until setOnline is called.
     */
    private Integer online;
    private String name;
    private int type;

    public GatewayPartInfo() {
    }

    /** @param online 0 online, 1 offline */
    public GatewayPartInfo(String sn, String name, int type, int online) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.online = online;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }
}
