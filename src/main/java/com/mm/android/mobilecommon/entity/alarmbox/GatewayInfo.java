package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    private String name;
    private int type;
    private String sn;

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
}
