package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    private String name;
    private int type;
    private String sn;
    /** AlarmPart.CAMERACAP or AlarmPart.USBCAP. */
    private String capType;
    /** IP of the device the gateway belongs to. */
    private String ip;

    public GatewayInfo() {
    }

    /**
     * @param sn   channel number of the gateway, as text
     * @param type 0 camera gateway, 1 USB gateway
     */
    public GatewayInfo(String sn, String name, int type, String capType, String ip) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.capType = capType;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCapType() {
        return capType;
    }

    public String getIp() {
        return ip;
    }
}
