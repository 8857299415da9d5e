/*
 * Serializable holder for a subscription setup: four switch strings, an int firstInvoke and a list
 * of SubscribeBean events. The four switch getters turn a null field into "", so callers can
 * compare their results without null checks. The setters still store null as given, so the null
 * stays in the object and in any serialized form. getEvents has no such guard and returns null
 * when no list was set.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class SubscribeFullBean implements Serializable{

    private String channelMessageSwitch;
    private String deviceMessageSwitch;
    private String messageSwitch;
    private String openApiMsgSwitch;
    private int firstInvoke;
    private List<SubscribeBean> events;

    public String getChannelMessageSwitch() {
        // The null check is in the getter, not the setter. After setChannelMessageSwitch(null) the
        // getter returns "", while the field itself stays null. The other three switch getters
        // follow the same pattern.
        return channelMessageSwitch == null ? "" : channelMessageSwitch;
    }

    public String getDeviceMessageSwitch() {
        return deviceMessageSwitch == null ? "" : deviceMessageSwitch;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made to the returned
     * list show up in this object.
     */
    public List<SubscribeBean> getEvents() {
        return events;
    }

    /**
     * firstInvoke is a plain int that reads 0 until it is set.
     */
    public int getFirstInvoke() {
        return firstInvoke;
    }

    public String getMessageSwitch() {
        return messageSwitch == null ? "" : messageSwitch;
    }

    public String getOpenApiMsgSwitch() {
        return openApiMsgSwitch == null ? "" : openApiMsgSwitch;
    }

    public void setChannelMessageSwitch(String channelMessageSwitch) {
        this.channelMessageSwitch = channelMessageSwitch;
    }

    public void setDeviceMessageSwitch(String deviceMessageSwitch) {
        this.deviceMessageSwitch = deviceMessageSwitch;
    }

    public void setEvents(List<SubscribeBean> events) {
        this.events = events;
    }

    public void setFirstInvoke(int firstInvoke) {
        this.firstInvoke = firstInvoke;
    }

    public void setMessageSwitch(String messageSwitch) {
        this.messageSwitch = messageSwitch;
    }

    public void setOpenApiMsgSwitch(String openApiMsgSwitch) {
        this.openApiMsgSwitch = openApiMsgSwitch;
    }
}
