/*
 * Serializable favourite group with an id, name, device type, a type field and an ordered map from
 * channel id to label. GroupManager fills the map when it reads rows and joins the map's keys when
 * it writes them.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Group implements Serializable {
    private int groupId;
    private String groupName;
    private int devType;
    private int type;
    /**
     * LinkedHashMap keeps insertion order, and getChannelIds and the stored channel list both
     * follow it. getChannelMap hands out this map itself and setChannelMap replaces it by
     * reference.
     */
    private LinkedHashMap<Integer, String> channelMap = new LinkedHashMap<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LinkedHashMap<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(LinkedHashMap<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }

    /** The channel ids of the group, in the order they were added. */
    public List<Integer> getChannelIds() {
        return new ArrayList<>(channelMap.keySet());
    }

    /**
     * Returns the same fresh copy as getChannelIds, typed as ArrayList. After setChannelMap(null),
     * both methods throw.
     */
    public ArrayList<Integer> getChannelIds2() {
        return new ArrayList<>(channelMap.keySet());
    }
}
