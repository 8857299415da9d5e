/*
 * Serializable bundle holding a device MAC string, a security code, two single-byte fields and a
 * cell phone string. Each value is set and read through plain accessors with no checks.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class NetSDKResetDevicePwdBean implements Serializable {
    private String deviceMac;
    private String securityCode;
    /**
     * Kept as a signed Java byte, so a value above 127 comes back negative when widened to int,
     * for example 200 reads as -56.
     */
    private byte byInitStaus;
    /**
     * Also a signed byte; compare it against byte values or mask it with 0xFF before treating it
     * as unsigned.
     */
    private byte byPwdResetWay;
    private String szCellPhone;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public byte getByInitStaus() {
        return byInitStaus;
    }

    public void setByInitStaus(byte byInitStaus) {
        this.byInitStaus = byInitStaus;
    }

    public byte getByPwdResetWay() {
        return byPwdResetWay;
    }

    public void setByPwdResetWay(byte byPwdResetWay) {
        this.byPwdResetWay = byPwdResetWay;
    }

    public String getSzCellPhone() {
        return szCellPhone;
    }

    public void setSzCellPhone(String szCellPhone) {
        this.szCellPhone = szCellPhone;
    }
}
