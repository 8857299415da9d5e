package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * Storage of a single-channel device in bytes: total, used and free space. The settings hub passes
 * it to the disk state screen ("pass_single_channel_disk").
 */
public class SingleChannelDisk implements Serializable {
    private long totalSpace;
    private long usedSpace;
    private long freeSpace;

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
