/*
 * Holds the settings and status values of one alarm part as a flat bean. Each private field has a
 * getter and a setter that read or write it directly, with no validation, conversion or link
 * between fields. Primitive fields start at 0 or false and reference fields at null, except
 * bellEnable, which starts as an empty list. List getters hand back the stored list itself. With
 * no declared serialVersionUID, Java serialization derives the class's serial identity from its
 * members, so adding, removing or retyping a field makes instances serialized earlier unreadable.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArcPartInfo implements Serializable {
    /**
     * type is text here, while GatewayInfo and GatewayPartInfo keep type as an int, so values from
     * those classes need converting before they can be compared with this one.
     */
    private String type;
    private String name;
    private String smartDevStatus;
    private int exPowerCheck;
    private boolean alarmLedIndication;
    private boolean ledEnable;
    private int duration;
    private boolean ledIndication;
    /**
     * beepVolume, volume and ledBrightnessLevel are three separate ints with no range enforced in
     * this class; their setters store negative or very large values unchanged.
     */
    private int beepVolume;
    private int rssi;
    private String sensorCaps;
    /**
     * The only field with an initializer: each instance gets its own empty ArrayList, so
     * getBellEnable returns a non-null list on a fresh object, while every other list field here
     * returns null until set. The type is ArrayList rather than List, so setBellEnable accepts
     * only an ArrayList, and setBellEnable(null) removes the non-null guarantee.
     */
    private ArrayList<Integer> bellEnable = new ArrayList<>();
    private boolean fullDayAlarm;
    /**
     * armProfile and subSystems are null until set, so an unset value and an empty list are two
     * different states a reader has to handle.
     */
    private List<String> armProfile;
    private boolean delayEnable;
    private boolean armingWithoutPassword;
    private int ledBrightnessLevel;
    private int volume;
    private int lockState;
    /**
     * alarmType is free text. AlarmInfosItem also carries an alarmType string, but nothing in this
     * class links the two.
     */
    private String alarmType;
    private int antiMispress;
    private String operationMode;
    private int blockState;
    private String sensorType;
    private String inputType;
    private boolean sosEnable;
    private boolean chime;
    /**
     * disableDelay and enableDelay are independent ints. Nothing relates them to each other or to
     * delayEnable, so each has to be set on its own.
     */
    private int disableDelay;
    private int enableDelay;
    private boolean extAlarmEnable;
    private boolean recordEnable;
    private int sensitivity;
    /**
     * A List<Integer> holds boxed values, so it can contain null elements, and each of those
     * throws NullPointerException when unboxed to an int.
     */
    private List<Integer> subSystems;
    private boolean beepIndication;
    private String alarmTone;
    private int shortAddr;
    /**
     * sn is a String identifier and shortAddr a separate int; nothing here keeps the two
     * consistent.
     */
    private String sn;
    /**
     * A plain int, so an unset battery level reads as 0 and cannot be told from a real 0;
     * ArcDeviceInfo keeps its batteryPercent as a nullable Integer instead.
     */
    private int batteryPercent;
    /**
     * online is an int here, whereas GatewayPartInfo keeps online as an Integer that can be null.
     */
    private int online;
    private int intensity;
    private String model;
    private int relayEnable;
    private int relayIndex;
    private List<Integer> areaNumber;
    /**
     * areaNumber is typed List<Integer>, but areaName is a raw List. Any element type can be
     * stored in it, and reading an element gives an Object the caller must cast. Assigning it to a
     * typed list compiles only with an unchecked warning.
     */
    private List areaName;
    /**
     * heartbeatInterval and heartbeatOfflineTimes are two independent ints; nothing here derives
     * one from the other.
     */
    private int heartbeatInterval;
    private int heartbeatOfflineTimes;
    private String version;
    /**
     * ambientTemperature is a float while the over-temperature limits are doubles. In a comparison
     * the float is widened exactly, so a stored 36.6f becomes 36.599998474121094 and is below a
     * limit of 36.6 rather than equal to it.
     */
    private float ambientTemperature;
    private int externalSensorStatus;
    /**
     * tamper is text here but an int in ArcDeviceInfo, so the two tamper values cannot be compared
     * without converting one of them.
     */
    private String tamper;
    private String doorState;
    private int externalAlarm;
    private boolean viaTrace;
    private int exPowerState;
    /**
     * inputVoltage, electricCurrent, power and electricEnergy are kept as Strings, exactly as
     * given. Any arithmetic on them needs parsing first, and an unset value is null rather than 0.
     */
    private String inputVoltage;
    private String electricCurrent;
    private String power;
    private String electricEnergy;
    private int outputStatus;
    private boolean externalSensorEnable;
    private int alarmState;
    /**
     * lockLoginTimes, loginFailLockTime and lockLoginEnable are stored independently. Setting the
     * flag does not change the two counts, and the counts keep their values while the flag is
     * false.
     */
    private int lockLoginTimes;
    private int loginFailLockTime;
    private boolean lockLoginEnable;
    private boolean cardReaderEnable;
    /**
     * encryption is an int here, while ArcSIAProtocolBean keeps its encryption setting as a
     * String.
     */
    private int encryption;
    /**
     * ButtonElement is not imported, so it resolves to a class of this same package. The list is
     * null until set and is returned by reference.
     */
    private List<ButtonElement> buttonElements;
    private String snapshotResolutionName;
    /**
     * snapshotNumber, snapshotTimes and triggerAlarmInterval are plain ints that read 0 until set.
     */
    private int snapshotNumber;
    private int snapshotTimes;
    private int triggerAlarmInterval;
    private boolean externalWifiEnable;
    private int externalWifiPriority;
    private boolean wifiInfoSyncEnable;
    /**
     * wifiInfoSid and wifiInfoPassword are held as plain Strings; the password comes back
     * unchanged from its getter and is included whenever the object is serialized.
     */
    private String wifiInfoSid;
    private String wifiInfoPassword;
    private boolean overTemperatureAlarmEnable;
    /**
     * The lower and upper limits are set by separate setters with no check of their order, so the
     * object can hold a lower limit above the upper one.
     */
    private double overTemperatureAlarmLowerLimit;
    private double overTemperatureAlarmUpperLimit;
    /**
     * The externalSensor input type, type, period, times and sensitivity sit here as String and
     * int fields. ArcExternalInputBean holds its counting period, pulses number and sensitivity as
     * Integer objects that may be null, while the ints here read 0 when unset.
     */
    private String externalSensorInputType;
    private String externalSensorType;
    private int externalSensorPeriod;
    private int externalSensorTimes;
    private int externalSensorSensitivity;
    /**
     * outputMode and outputPulseDuration are separate ints; a stored pulse duration is kept when
     * outputMode changes.
     */
    private int outputMode;
    private int outputPulseDuration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmartDevStatus() {
        return smartDevStatus;
    }

    public void setSmartDevStatus(String smartDevStatus) {
        this.smartDevStatus = smartDevStatus;
    }

    public int getExPowerCheck() {
        return exPowerCheck;
    }

    public void setExPowerCheck(int exPowerCheck) {
        this.exPowerCheck = exPowerCheck;
    }

    /**
     * Boolean accessors here use both get and is prefixes (getAlarmLedIndication,
     * isLedIndication). Callers must use the exact name each field has, and renaming one changes
     * the method that callers link against.
     */
    public boolean getAlarmLedIndication() {
        return alarmLedIndication;
    }

    public void setAlarmLedIndication(boolean alarmLedIndication) {
        this.alarmLedIndication = alarmLedIndication;
    }

    public boolean getLedEnable() {
        return ledEnable;
    }

    public void setLedEnable(boolean ledEnable) {
        this.ledEnable = ledEnable;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isLedIndication() {
        return ledIndication;
    }

    public void setLedIndication(boolean ledIndication) {
        this.ledIndication = ledIndication;
    }

    public int getBeepVolume() {
        return beepVolume;
    }

    public void setBeepVolume(int beepVolume) {
        this.beepVolume = beepVolume;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getSensorCaps() {
        return sensorCaps;
    }

    public void setSensorCaps(String sensorCaps) {
        this.sensorCaps = sensorCaps;
    }

    /**
     * Returns the stored list, not a copy: adding or removing entries through the result changes
     * this object's bellEnable directly.
     */
    public ArrayList<Integer> getBellEnable() {
        return bellEnable;
    }

    public void setBellEnable(ArrayList<Integer> bellEnable) {
        this.bellEnable = bellEnable;
    }

    public boolean isFullDayAlarm() {
        return fullDayAlarm;
    }

    public void setFullDayAlarm(boolean fullDayAlarm) {
        this.fullDayAlarm = fullDayAlarm;
    }

    public List<String> getArmProfile() {
        return armProfile;
    }

    public void setArmProfile(List<String> armProfile) {
        this.armProfile = armProfile;
    }

    public boolean getDelayEnable() {
        return delayEnable;
    }

    public void setDelayEnable(boolean delayEnable) {
        this.delayEnable = delayEnable;
    }

    public boolean getArmingWithoutPassword() {
        return armingWithoutPassword;
    }

    public void setArmingWithoutPassword(boolean armingWithoutPassword) {
        this.armingWithoutPassword = armingWithoutPassword;
    }

    public int getLedBrightnessLevel() {
        return ledBrightnessLevel;
    }

    public void setLedBrightnessLevel(int ledBrightnessLevel) {
        this.ledBrightnessLevel = ledBrightnessLevel;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public int getAntiMispress() {
        return antiMispress;
    }

    public void setAntiMispress(int antiMispress) {
        this.antiMispress = antiMispress;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public int getBlockState() {
        return blockState;
    }

    public void setBlockState(int blockState) {
        this.blockState = blockState;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public boolean isSosEnable() {
        return sosEnable;
    }

    public void setSosEnable(boolean sosEnable) {
        this.sosEnable = sosEnable;
    }

    public boolean getChime() {
        return chime;
    }

    public void setChime(boolean chime) {
        this.chime = chime;
    }

    public int getDisableDelay() {
        return disableDelay;
    }

    public void setDisableDelay(int disableDelay) {
        this.disableDelay = disableDelay;
    }

    public int getEnableDelay() {
        return enableDelay;
    }

    public void setEnableDelay(int enableDelay) {
        this.enableDelay = enableDelay;
    }

    public boolean isExtAlarmEnable() {
        return extAlarmEnable;
    }

    public void setExtAlarmEnable(boolean extAlarmEnable) {
        this.extAlarmEnable = extAlarmEnable;
    }

    public boolean getRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        this.recordEnable = recordEnable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public List<Integer> getSubSystems() {
        return subSystems;
    }

    public void setSubSystems(List<Integer> subSystems) {
        this.subSystems = subSystems;
    }

    public boolean isBeepIndication() {
        return beepIndication;
    }

    public void setBeepIndication(boolean beepIndication) {
        this.beepIndication = beepIndication;
    }

    public String getAlarmTone() {
        return alarmTone;
    }

    public void setAlarmTone(String alarmTone) {
        this.alarmTone = alarmTone;
    }

    public int getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(int shortAddr) {
        this.shortAddr = shortAddr;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Accepts any int, so values below 0 or above 100 are stored as given.
     */
    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getRelayEnable() {
        return relayEnable;
    }

    public void setRelayEnable(int relayEnable) {
        this.relayEnable = relayEnable;
    }

    public int getRelayIndex() {
        return relayIndex;
    }

    public void setRelayIndex(int relayIndex) {
        this.relayIndex = relayIndex;
    }

    public List<Integer> getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(List<Integer> areaNumber) {
        this.areaNumber = areaNumber;
    }

    /**
     * Returns the raw list; each element comes back as an Object and needs a cast by the caller.
     */
    public List getAreaName() {
        return areaName;
    }

    public void setAreaName(List areaName) {
        this.areaName = areaName;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getHeartbeatOfflineTimes() {
        return heartbeatOfflineTimes;
    }

    public void setHeartbeatOfflineTimes(int heartbeatOfflineTimes) {
        this.heartbeatOfflineTimes = heartbeatOfflineTimes;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public float getAmbientTemperature() {
        return ambientTemperature;
    }

    public void setAmbientTemperature(float ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public int getExternalSensorStatus() {
        return externalSensorStatus;
    }

    public void setExternalSensorStatus(int externalSensorStatus) {
        this.externalSensorStatus = externalSensorStatus;
    }

    public String getTamper() {
        return tamper;
    }

    public void setTamper(String tamper) {
        this.tamper = tamper;
    }

    public String getDoorState() {
        return doorState;
    }

    public void setDoorState(String doorState) {
        this.doorState = doorState;
    }

    public int getExternalAlarm() {
        return externalAlarm;
    }

    public void setExternalAlarm(int externalAlarm) {
        this.externalAlarm = externalAlarm;
    }

    public boolean getViaTrace() {
        return viaTrace;
    }

    public void setViaTrace(boolean viaTrace) {
        this.viaTrace = viaTrace;
    }

    public int getExPowerState() {
        return exPowerState;
    }

    public void setExPowerState(int exPowerState) {
        this.exPowerState = exPowerState;
    }

    public String getInputVoltage() {
        return inputVoltage;
    }

    public void setInputVoltage(String inputVoltage) {
        this.inputVoltage = inputVoltage;
    }

    public String getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(String electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getElectricEnergy() {
        return electricEnergy;
    }

    public void setElectricEnergy(String electricEnergy) {
        this.electricEnergy = electricEnergy;
    }

    public int getOutputStatus() {
        return outputStatus;
    }

    public void setOutputStatus(int outputStatus) {
        this.outputStatus = outputStatus;
    }

    public boolean getExternalSensorEnable() {
        return externalSensorEnable;
    }

    public void setExternalSensorEnable(boolean externalSensorEnable) {
        this.externalSensorEnable = externalSensorEnable;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getLockLoginTimes() {
        return lockLoginTimes;
    }

    public void setLockLoginTimes(int lockLoginTimes) {
        this.lockLoginTimes = lockLoginTimes;
    }

    public int getLoginFailLockTime() {
        return loginFailLockTime;
    }

    public void setLoginFailLockTime(int loginFailLockTime) {
        this.loginFailLockTime = loginFailLockTime;
    }

    public boolean getLockLoginEnable() {
        return lockLoginEnable;
    }

    public void setLockLoginEnable(boolean lockLoginEnable) {
        this.lockLoginEnable = lockLoginEnable;
    }

    public boolean getCardReaderEnable() {
        return cardReaderEnable;
    }

    public void setCardReaderEnable(boolean cardReaderEnable) {
        this.cardReaderEnable = cardReaderEnable;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public List<ButtonElement> getButtonElements() {
        return buttonElements;
    }

    public void setButtonElements(List<ButtonElement> buttonElements) {
        this.buttonElements = buttonElements;
    }

    public String getSnapshotResolutionName() {
        return snapshotResolutionName;
    }

    public void setSnapshotResolutionName(String snapshotResolutionName) {
        this.snapshotResolutionName = snapshotResolutionName;
    }

    public int getSnapshotNumber() {
        return snapshotNumber;
    }

    public void setSnapshotNumber(int snapshotNumber) {
        this.snapshotNumber = snapshotNumber;
    }

    public int getSnapshotTimes() {
        return snapshotTimes;
    }

    public void setSnapshotTimes(int snapshotTimes) {
        this.snapshotTimes = snapshotTimes;
    }

    public int getTriggerAlarmInterval() {
        return triggerAlarmInterval;
    }

    public void setTriggerAlarmInterval(int triggerAlarmInterval) {
        this.triggerAlarmInterval = triggerAlarmInterval;
    }

    public boolean getExternalWifiEnable() {
        return externalWifiEnable;
    }

    public void setExternalWifiEnable(boolean externalWifiEnable) {
        this.externalWifiEnable = externalWifiEnable;
    }

    public int getExternalWifiPriority() {
        return externalWifiPriority;
    }

    public void setExternalWifiPriority(int externalWifiPriority) {
        this.externalWifiPriority = externalWifiPriority;
    }

    public boolean getWifiInfoSyncEnable() {
        return wifiInfoSyncEnable;
    }

    public void setWifiInfoSyncEnable(boolean wifiInfoSyncEnable) {
        this.wifiInfoSyncEnable = wifiInfoSyncEnable;
    }

    public String getWifiInfoSid() {
        return wifiInfoSid;
    }

    public void setWifiInfoSid(String wifiInfoSid) {
        this.wifiInfoSid = wifiInfoSid;
    }

    /**
     * Returns the stored password string itself; nothing here masks or clears it.
     */
    public String getWifiInfoPassword() {
        return wifiInfoPassword;
    }

    public void setWifiInfoPassword(String wifiInfoPassword) {
        this.wifiInfoPassword = wifiInfoPassword;
    }

    public boolean getOverTemperatureAlarmEnable() {
        return overTemperatureAlarmEnable;
    }

    public void setOverTemperatureAlarmEnable(boolean overTemperatureAlarmEnable) {
        this.overTemperatureAlarmEnable = overTemperatureAlarmEnable;
    }

    public double getOverTemperatureAlarmLowerLimit() {
        return overTemperatureAlarmLowerLimit;
    }

    public void setOverTemperatureAlarmLowerLimit(double overTemperatureAlarmLowerLimit) {
        this.overTemperatureAlarmLowerLimit = overTemperatureAlarmLowerLimit;
    }

    public double getOverTemperatureAlarmUpperLimit() {
        return overTemperatureAlarmUpperLimit;
    }

    public void setOverTemperatureAlarmUpperLimit(double overTemperatureAlarmUpperLimit) {
        this.overTemperatureAlarmUpperLimit = overTemperatureAlarmUpperLimit;
    }

    public String getExternalSensorInputType() {
        return externalSensorInputType;
    }

    public void setExternalSensorInputType(String externalSensorInputType) {
        this.externalSensorInputType = externalSensorInputType;
    }

    public String getExternalSensorType() {
        return externalSensorType;
    }

    public void setExternalSensorType(String externalSensorType) {
        this.externalSensorType = externalSensorType;
    }

    public int getExternalSensorPeriod() {
        return externalSensorPeriod;
    }

    public void setExternalSensorPeriod(int externalSensorPeriod) {
        this.externalSensorPeriod = externalSensorPeriod;
    }

    public int getExternalSensorTimes() {
        return externalSensorTimes;
    }

    public void setExternalSensorTimes(int externalSensorTimes) {
        this.externalSensorTimes = externalSensorTimes;
    }

    public int getExternalSensorSensitivity() {
        return externalSensorSensitivity;
    }

    public void setExternalSensorSensitivity(int externalSensorSensitivity) {
        this.externalSensorSensitivity = externalSensorSensitivity;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public int getOutputPulseDuration() {
        return outputPulseDuration;
    }

    /**
     * Like every setter in this class, it stores the value as given, with no clamping or check
     * against outputMode.
     */
    public void setOutputPulseDuration(int outputPulseDuration) {
        this.outputPulseDuration = outputPulseDuration;
    }
}
