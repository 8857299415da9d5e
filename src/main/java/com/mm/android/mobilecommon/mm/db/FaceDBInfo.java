/*
 * Serializable face group record with a string id and name, an int channel number and a boolean
 * selected. Each field has a plain getter and setter.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class FaceDBInfo implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * When never set, channelNum reads 0 and selected reads false.
     */
    private int channelNum;
    private boolean selected;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
