package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayPartInfo implements Serializable {
    private String sn;
    private Integer online;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }
}
