package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelsElement implements Serializable {
    private String channelId;
    private List<TimeSlice> rules;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
