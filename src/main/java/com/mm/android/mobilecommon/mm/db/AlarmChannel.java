/*
 * Holds one alarm-out channel as stored in the alarm_channels table: its number, integer state,
 * mode text and display name. AlarmChannelManager fills it from query rows and writes its fields
 * back column for column.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class AlarmChannel implements Serializable {
    private int num;
    private int state;
    private String mode;
    private String name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
