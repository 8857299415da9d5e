/*
 * Holds status values reported for one device: battery, network states and signal strengths, power
 * type, tamper, version, and lists of AlarmPartEntity and SimInfoBean entries. Every member is a
 * plain field behind a getter and a setter, so the object holds exactly what was last set and
 * computes nothing.
 */
package com.mm.android.mobilecommon.entity.arc;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean;

import java.io.Serializable;
import java.util.List;

public class ArcDeviceInfo implements Serializable {
    /**
     * batteryPercent is the only boxed number, so it is null when unset. getBatteryPercent returns
     * that null as is, and assigning it to an int throws NullPointerException. The int fields
     * below read 0 when unset instead.
     */
    private Integer batteryPercent;
    /**
     * ethState, wifiState, currIntoNet and cellularState are Strings kept as given; no set of
     * allowed values is enforced here.
     */
    private String ethState;
    private String wifiState;
    private String currIntoNet;
    private String cellularState;
    private int wifiIntensity;
    private int cellulIntensity;
    private int powerType;
    private String deviceId;
    /**
     * systemInfoList and simInfo are null until set and are returned by reference, so edits
     * through a getter change this object.
     */
    private List<AlarmPartEntity> systemInfoList;
    private List<SimInfoBean> simInfo;
    /** 0 closed, 1 opened. */
    private int tamper;
    private String version;

    public Integer getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(Integer batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getEthState() {
        return ethState;
    }

    public void setEthState(String ethState) {
        this.ethState = ethState;
    }

    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }

    public String getCurrIntoNet() {
        return currIntoNet;
    }

    public void setCurrIntoNet(String currIntoNet) {
        this.currIntoNet = currIntoNet;
    }

    public String getCellularState() {
        return cellularState;
    }

    public void setCellularState(String cellularState) {
        this.cellularState = cellularState;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public int getCellulIntensity() {
        return cellulIntensity;
    }

    public void setCellulIntensity(int cellulIntensity) {
        this.cellulIntensity = cellulIntensity;
    }

    public int getPowerType() {
        return powerType;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<AlarmPartEntity> getSystemInfoList() {
        return systemInfoList;
    }

    public void setSystemInfoList(List<AlarmPartEntity> systemInfoList) {
        this.systemInfoList = systemInfoList;
    }

    public List<SimInfoBean> getSimInfo() {
        return simInfo;
    }

    public void setSimInfo(List<SimInfoBean> simInfo) {
        this.simInfo = simInfo;
    }

    public int getTamper() {
        return tamper;
    }

    public void setTamper(int tamper) {
        this.tamper = tamper;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
