/*
 * Serializable search history entry with plain fields; SearchHistoryDao fills it from a row and
 * writes it back.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class SearchHistory implements Serializable {
    /**
     * Row id, set on read and used as the key for updates and deletes.
     */
    private int id;
    /**
     * The dao treats type 1 as a device entry; for any other type, channelNUm also has to match.
     */
    private int type;
    private int deviceId;
    private int channelNUm;
    /**
     * Sort key of every history read, newest first.
     */
    private long time;
    private String username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelNUm() {
        return channelNUm;
    }

    public void setChannelNUm(int channelNUm) {
        this.channelNUm = channelNUm;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
