/*
 * Maps one part of an alarm hub to a row of the ORMLite table AlarmPart, one column per field, and
 * carries the part's reported state such as battery, signal, door, tamper, power and online
 * values. Rows are tied to a device through the deviceSn column, which COL_DEVICE_SN names for
 * queries. Apart from the generated id, every field has a plain getter and setter with no checks,
 * and ORMLite reads and writes the fields through their annotations.
 */
package com.mm.android.mobilecommon.entity.cloud;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "AlarmPart")
public class AlarmPartEntity implements Serializable {
    /**
     * Must stay equal to the columnName of deviceSn below, so a filter built with this constant
     * targets that column; renaming one without the other breaks the link.
     */
    public static final String COL_DEVICE_SN = "deviceSn";
    /**
     * ORMLite assigns this key when a row is inserted; the class has no accessor for it, so it is
     * set by ORMLite rather than by callers.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Column names here and below repeat the field names; changing one changes the stored schema,
     * and rows written under the old name are no longer read into the field.
     */
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "sn")
    private String sn;
    /**
     * fullDayAlarm and channelIdOpen are booleans that start false on a new object.
     */
    @DatabaseField(columnName = "fullDayAlarm")
    private boolean fullDayAlarm;
    @DatabaseField(columnName = "model")
    private String model;
    @DatabaseField(columnName = "shortAddr")
    private int shortAddr;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "channelId")
    private String channelId;
    @DatabaseField(columnName = "channelIdOpen")
    private boolean channelIdOpen;
    /**
     * batteryPercent, intensity and the other int state fields start at 0 on a new object, so 0
     * cannot be told apart from a value never reported.
     */
    @DatabaseField(columnName = "batteryPercent")
    private int batteryPercent;
    @DatabaseField(columnName = "intensity")
    private int intensity;
    /**
     * doorState, tamper, smartDevStatus, alarmType, inputType and operationMode are free strings;
     * no set of values is enforced here, and they are null until set.
     */
    @DatabaseField(columnName = "doorState")
    private String doorState;
    @DatabaseField(columnName = "exPowerState")
    private int exPowerState;
    /**
     * faultInfoCount is stored as given; nothing here keeps it in step with any other field.
     */
    @DatabaseField(columnName = "faultInfoCount")
    private int faultInfoCount;
    @DatabaseField(columnName = "smartDevStatus")
    private String smartDevStatus;
    @DatabaseField(columnName = "tamper")
    private String tamper;
    @DatabaseField(columnName = "alarmState")
    private int alarmState;
    @DatabaseField(columnName = "exPowerCheck")
    private int exPowerCheck;
    @DatabaseField(columnName = "sensorFailure")
    private int sensorFailure;
    /**
     * online is an int rather than a boolean, so callers compare it with a number instead of
     * testing it directly.
     */
    @DatabaseField(columnName = "online")
    private int online;
    @DatabaseField(columnName = "outputStatus")
    private int outputStatus;
    @DatabaseField(columnName = "alarmType")
    private String alarmType;
    @DatabaseField(columnName = "inputType")
    private String inputType;
    @DatabaseField(columnName = "lockState")
    private int lockState;
    @DatabaseField(columnName = "viaTrace")
    private int viaTrace;
    @DatabaseField(columnName = "operationMode")
    private String operationMode;
    @DatabaseField(columnName = "version")
    private String version;
    /**
     * Serial of the owning device, the column COL_DEVICE_SN names; sn above is a separate column.
     */
    @DatabaseField(columnName = "deviceSn")
    private String deviceSn;

    /**
     * The getters and setters below pass values through unchanged, with no null or range checks.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isFullDayAlarm() {
        return fullDayAlarm;
    }

    public void setFullDayAlarm(boolean fullDayAlarm) {
        this.fullDayAlarm = fullDayAlarm;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(int shortAddr) {
        this.shortAddr = shortAddr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isChannelIdOpen() {
        return channelIdOpen;
    }

    public void setChannelIdOpen(boolean channelIdOpen) {
        this.channelIdOpen = channelIdOpen;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getDoorState() {
        return doorState;
    }

    public void setDoorState(String doorState) {
        this.doorState = doorState;
    }

    public int getExPowerState() {
        return exPowerState;
    }

    public void setExPowerState(int exPowerState) {
        this.exPowerState = exPowerState;
    }

    public int getFaultInfoCount() {
        return faultInfoCount;
    }

    public void setFaultInfoCount(int faultInfoCount) {
        this.faultInfoCount = faultInfoCount;
    }

    public String getSmartDevStatus() {
        return smartDevStatus;
    }

    public void setSmartDevStatus(String smartDevStatus) {
        this.smartDevStatus = smartDevStatus;
    }

    public String getTamper() {
        return tamper;
    }

    public void setTamper(String tamper) {
        this.tamper = tamper;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getExPowerCheck() {
        return exPowerCheck;
    }

    public void setExPowerCheck(int exPowerCheck) {
        this.exPowerCheck = exPowerCheck;
    }

    public int getSensorFailure() {
        return sensorFailure;
    }

    public void setSensorFailure(int sensorFailure) {
        this.sensorFailure = sensorFailure;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOutputStatus() {
        return outputStatus;
    }

    public void setOutputStatus(int outputStatus) {
        this.outputStatus = outputStatus;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public int getViaTrace() {
        return viaTrace;
    }

    public void setViaTrace(int viaTrace) {
        this.viaTrace = viaTrace;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
