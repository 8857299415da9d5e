/*
 * Serializable holder for one device found by a network search: its address, MAC, type strings,
 * name, serial number, a status code drawn from the four constants, two raw byte fields, and a
 * public selected flag for the list that shows it. Apart from selected, each field is read and
 * written only through its plain getter and setter.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

public class DeviceSearchInfo implements Serializable {
    /**
     * These are the status values kept in status. setStatus accepts any int, so values outside 0
     * to 3 are stored as given.
     */
    public static final int LINKABLE = 0;//设备可联
    public static final int IP_CRASH = 1;//ip冲突
    public static final int UNITIAL = 2;//未初始化
    public static final int IP_ABNORMAL = 3;//ip和网段异常

    private String ip;
    private String deviceMac;
    private String deviceType;
    private String name;
    private String detailType;
    private String sn;

    //[0，代表可联 1，ip冲突  2，未初始化  3，ip和网段异常]
    private int status = LINKABLE;
    /**
     * Stored and returned unchanged; this class gives the two byte fields no meaning.
     */
    private byte byInitStatus;
    private byte byPwdResetWay;
    //用以确定当前列表项是否被选中
    public boolean selected = false;

    public byte getByInitStatus() {
        return byInitStatus;
    }

    public byte getByPwdResetWay() {
        return byPwdResetWay;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }


    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public void setByInitStatus(byte byInitStatus) {
        this.byInitStatus = byInitStatus;
    }

    public void setByPwdResetWay(byte byPwdResetWay) {
        this.byPwdResetWay = byPwdResetWay;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
