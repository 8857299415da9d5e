/*
 * Gathers several kinds of alarm-output data in one object: four flag-and-result pairs (alarm
 * light, alarm box, Swith and Three modes), NetSDK ALARM_CONTROL and TRIGGER_MODE_CONTROL arrays,
 * and lists of AlarmboxAlarmOutInfo and AlarmLightOutInfo entries. Every member is a plain field
 * behind a getter and a setter. Nothing here computes, checks or links values, so the code that
 * fills the object decides which parts are set.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;

import java.io.Serializable;
import java.util.ArrayList;

public class AllAlarmOutInfo implements Serializable {
    /**
     * Each has* flag is paired only by name with the *Result int after it. Setting one leaves the
     * other untouched, so a result that was never set reads 0 whatever its flag says, and a flag
     * reads false until set.
     */
    private boolean hasAlarmLightMode;
    private int alarmLightModeResult;
    private boolean hasAlarmboxMode;
    private int alarmboxModeResult;
    private boolean hasSwithMode;
    private int swithModeResult;
    private boolean hasThreeMode;
    private int threeModeResult;
    /**
     * Both SDK arrays are null until set and are stored by reference: the getters return the same
     * array, so writing an element through a getter changes this object.
     */
    private ALARM_CONTROL[] alarmCtrol;
    private TRIGGER_MODE_CONTROL[] alarmTriggerMode;
    /**
     * The two lists are also null until set, not empty, and are returned as the same ArrayList, so
     * adding entries through a getter adds them here.
     */
    private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates;
    private ArrayList<AlarmLightOutInfo> alarmLightOutStates;

    public boolean isHasAlarmLightMode() {
        return hasAlarmLightMode;
    }

    public void setHasAlarmLightMode(boolean hasAlarmLightMode) {
        this.hasAlarmLightMode = hasAlarmLightMode;
    }

    public int getAlarmLightModeResult() {
        return alarmLightModeResult;
    }

    public void setAlarmLightModeResult(int alarmLightModeResult) {
        this.alarmLightModeResult = alarmLightModeResult;
    }

    public boolean isHasAlarmboxMode() {
        return hasAlarmboxMode;
    }

    public void setHasAlarmboxMode(boolean hasAlarmboxMode) {
        this.hasAlarmboxMode = hasAlarmboxMode;
    }

    public int getAlarmboxModeResult() {
        return alarmboxModeResult;
    }

    public void setAlarmboxModeResult(int alarmboxModeResult) {
        this.alarmboxModeResult = alarmboxModeResult;
    }

    public boolean isHasSwithMode() {
        return hasSwithMode;
    }

    public void setHasSwithMode(boolean hasSwithMode) {
        this.hasSwithMode = hasSwithMode;
    }

    public int getSwithModeResult() {
        return swithModeResult;
    }

    public void setSwithModeResult(int swithModeResult) {
        this.swithModeResult = swithModeResult;
    }

    public boolean isHasThreeMode() {
        return hasThreeMode;
    }

    public void setHasThreeMode(boolean hasThreeMode) {
        this.hasThreeMode = hasThreeMode;
    }

    public int getThreeModeResult() {
        return threeModeResult;
    }

    public void setThreeModeResult(int threeModeResult) {
        this.threeModeResult = threeModeResult;
    }

    public ALARM_CONTROL[] getAlarmCtrol() {
        return alarmCtrol;
    }

    public void setAlarmCtrol(ALARM_CONTROL[] alarmCtrol) {
        this.alarmCtrol = alarmCtrol;
    }

    public TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    public void setAlarmTriggerMode(TRIGGER_MODE_CONTROL[] alarmTriggerMode) {
        this.alarmTriggerMode = alarmTriggerMode;
    }

    public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    public void setExAlarmOutputStates(ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates) {
        this.exAlarmOutputStates = exAlarmOutputStates;
    }

    public ArrayList<AlarmLightOutInfo> getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmLightOutStates(ArrayList<AlarmLightOutInfo> alarmLightOutStates) {
        this.alarmLightOutStates = alarmLightOutStates;
    }
}
