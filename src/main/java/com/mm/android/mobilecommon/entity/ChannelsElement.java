/*
 * Serializable bean pairing a channel id with its list of TimeSlice rules. The list is stored and
 * returned as passed, and it stays null until it is set.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelsElement implements Serializable {
    private int channelId;
    private List<TimeSlice> rules;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
