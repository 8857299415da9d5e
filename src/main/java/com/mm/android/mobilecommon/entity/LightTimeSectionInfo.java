/*
 * Serializable wrapper around one list of ChannelsElement entries, set and read through one
 * accessor pair.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class LightTimeSectionInfo implements Serializable {
    /**
     * Null until setChannels is called; the getter hands back this same list, so edits to it show
     * here.
     */
    private List<ChannelsElement> channels;

    public List<ChannelsElement> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsElement> channels) {
        this.channels = channels;
    }
}
