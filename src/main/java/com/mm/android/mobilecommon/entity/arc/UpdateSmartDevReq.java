/*
 * Request body that carries one on/off value for the SOS setting of a smart-device list and a
 * serial number, on top of the fields inherited from ArcDeviceReq.
 */
package com.mm.android.mobilecommon.entity.arc;

public class UpdateSmartDevReq extends ArcDeviceReq {
    private boolean smartDevListSosEnable;
    private String sn;

    public boolean getSmartDevListSosEnable() {
        return smartDevListSosEnable;
    }

    public void setSmartDevListSosEnable(boolean smartDevListSosEnable) {
        this.smartDevListSosEnable = smartDevListSosEnable;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
