package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;
import java.util.List;

public class AllAlarmOutInfo implements Serializable {
    private boolean hasAlarmLightMode;
    private int alarmLightModeResult;
    private boolean hasAlarmboxMode;
    private int alarmboxModeResult;
    private boolean hasSwithMode;
    private int swithModeResult;
    private boolean hasThreeMode;
    private int threeModeResult;
    private String alarmCtrol;
    private String alarmTriggerMode;
    private List exAlarmOutputStates;
    private List alarmLightOutStates;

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

    public String getAlarmCtrol() {
        return alarmCtrol;
    }

    public void setAlarmCtrol(String alarmCtrol) {
        this.alarmCtrol = alarmCtrol;
    }

    public String getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    public void setAlarmTriggerMode(String alarmTriggerMode) {
        this.alarmTriggerMode = alarmTriggerMode;
    }

    public List getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    public void setExAlarmOutputStates(List exAlarmOutputStates) {
        this.exAlarmOutputStates = exAlarmOutputStates;
    }

    public List getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmLightOutStates(List alarmLightOutStates) {
        this.alarmLightOutStates = alarmLightOutStates;
    }
}
