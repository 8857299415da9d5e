/*
 * Holds one alarm-light output as a name, an int state and an int channel; each field is read and
 * written directly through its getter and setter, and reads null, 0 and 0 until set.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class AlarmLightOutInfo implements Serializable {
    private String name;
    private int state;
    private int channel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
