package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;
import java.util.List;

/** Result of setting an arming mode: the result code, the parts that kept it from arming, and device faults. */
public class ArcSetModeBean implements Serializable {
    private int armResult;
    private List<DetailElement> detail;
    private List<DeviceFaultElement> deviceFault;

    public int getArmResult() {
        return armResult;
    }

    public void setArmResult(int armResult) {
        this.armResult = armResult;
    }

    public List<DetailElement> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailElement> detail) {
        this.detail = detail;
    }

    public List<DeviceFaultElement> getDeviceFault() {
        return deviceFault;
    }

    public void setDeviceFault(List<DeviceFaultElement> deviceFault) {
        this.deviceFault = deviceFault;
    }
}
