/*
 * Serializable bean of five strings for one video message: start and end time, file path, length
 * and thumbnail. All fields start null, and no setter checks its input.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class GetVideoMessageInfo implements Serializable {
    private String startTime;
    private String endTime;
    private String filePath;
    /**
     * Kept as text like the times, so any parsing or arithmetic on it happens in the caller.
     */
    private String length;
    private String thumbnail;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
