package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class ArcSetModeBean implements Serializable {
    private int armResult;
    private Detail detail;
    private String deviceFault;

    public int getArmResult() {
        return armResult;
    }

    public void setArmResult(int armResult) {
        this.armResult = armResult;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getDeviceFault() {
        return deviceFault;
    }

    public void setDeviceFault(String deviceFault) {
        this.deviceFault = deviceFault;
    }

    public static class Detail implements Serializable {
    }
}
