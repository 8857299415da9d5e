/*
 * Holds nine sensor capability switches, each a boolean with a get/set pair and no further logic.
 * Every flag starts false, so a new or partly filled instance reports the missing features as
 * unsupported. It is Serializable, so the whole set can be passed as one value.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

public class SensorCaps implements Serializable
{

    /**
     * None of the fields has an initializer, so each keeps Java's default false until its setter
     * runs.
     */
    private boolean supportChime;
    private boolean supportAlarmTone;
    private boolean supportSensitivityTest;
    private boolean supportExternalSensor;
    private boolean supportNotViaRepeater;
    private boolean supportExternalWifi;
    private boolean supportWifiInfo;
    private boolean supportBeepOnDelay;
    private boolean supportOverTemperatureAlarm;

    /**
     * Accessors use the get prefix even for these booleans, so callers must use these exact names.
     */
    public boolean getSupportAlarmTone()
    {
        return supportAlarmTone;
    }

    public boolean getSupportBeepOnDelay()
    {
        return supportBeepOnDelay;
    }

    public boolean getSupportChime()
    {
        return supportChime;
    }

    public boolean getSupportExternalSensor()
    {
        return supportExternalSensor;
    }

    public boolean getSupportExternalWifi()
    {
        return supportExternalWifi;
    }

    public boolean getSupportNotViaRepeater()
    {
        return supportNotViaRepeater;
    }

    public boolean getSupportOverTemperatureAlarm()
    {
        return supportOverTemperatureAlarm;
    }

    public boolean getSupportSensitivityTest()
    {
        return supportSensitivityTest;
    }

    public boolean getSupportWifiInfo()
    {
        return supportWifiInfo;
    }

    /**
     * Setters overwrite their flag without checks, and setting one flag never changes another.
     */
    public void setSupportAlarmTone(boolean supportAlarmTone)
    {
        this.supportAlarmTone = supportAlarmTone;
    }

    public void setSupportBeepOnDelay(boolean supportBeepOnDelay)
    {
        this.supportBeepOnDelay = supportBeepOnDelay;
    }

    public void setSupportChime(boolean supportChime)
    {
        this.supportChime = supportChime;
    }

    public void setSupportExternalSensor(boolean supportExternalSensor)
    {
        this.supportExternalSensor = supportExternalSensor;
    }

    public void setSupportExternalWifi(boolean supportExternalWifi)
    {
        this.supportExternalWifi = supportExternalWifi;
    }

    public void setSupportNotViaRepeater(boolean supportNotViaRepeater)
    {
        this.supportNotViaRepeater = supportNotViaRepeater;
    }

    public void setSupportOverTemperatureAlarm(boolean supportOverTemperatureAlarm)
    {
        this.supportOverTemperatureAlarm = supportOverTemperatureAlarm;
    }

    public void setSupportSensitivityTest(boolean supportSensitivityTest)
    {
        this.supportSensitivityTest = supportSensitivityTest;
    }

    public void setSupportWifiInfo(boolean supportWifiInfo)
    {
        this.supportWifiInfo = supportWifiInfo;
    }

    
}
