/*
 * Describes one storage unit by name, numeric id, status text and byte counts.
 */
package com.mm.android.mobilecommon.entity.solarIpc;

import java.io.Serializable;

public class SolarIPCStorage implements Serializable {
    private String name;
    /**
     * Longs, so counts above 2,147,483,647 bytes (the int limit) fit; nothing here checks that
     * used stays within total.
     */
    private long usedBytes;
    private long totalBytes;
    /**
     * An int id beside the string status; both hold whatever the setters receive.
     */
    private int id;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUsedBytes() {
        return usedBytes;
    }

    public void setUsedBytes(long usedBytes) {
        this.usedBytes = usedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
