package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/** A lock a door station (VTO) can open. */
public class VTOLock implements Serializable {
    /** Channel of the door station. */
    private int channelId;
    /** Index of the lock at that station: 0 first, 1 second. */
    private int accessControlChannel;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAccessControlChannel() {
        return accessControlChannel;
    }

    public void setAccessControlChannel(int accessControlChannel) {
        this.accessControlChannel = accessControlChannel;
    }
}
