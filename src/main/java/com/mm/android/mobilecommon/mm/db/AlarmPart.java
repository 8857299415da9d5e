/*
 * Serializable holder for one part attached to an alarm box: its serial, name, type number, the
 * box's serial and several boolean flags. AlarmBoxDevice keeps a list of these.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class AlarmPart implements Serializable {
    /**
     * Public string constants for callers; nothing in this class reads them.
     */
    public static final String CAMERACAP = "CAMERACAP";
    public static final String USBCAP = "USBCAP";
    private String snName;
    private boolean state;
    private int partType;
    private boolean enable;
    private String alarmboxsn;
    private String name;
    private boolean powerState;
    /** Scenes (alarm box modes) that arm this part: bit 0 home, bit 1 outside, bit 2 custom. */
    private int modeState;

    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getPowerState() {
        return powerState;
    }

    public void setPowerState(boolean powerState) {
        this.powerState = powerState;
    }

    /**
     * A bit mask as described on the field: e.g. 5 (binary 101) arms the part in the home and
     * custom scenes but not outside, and 0 arms it in none.
     */
    public int getModeState() {
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }
}
