/*
 * Serializable wrapper that pairs a NetSDK NET_RECORDFILE_INFO with extra fields. Those fields are
 * a date string, a thumbnail, flags for a title entry, whether to show the title date and an empty
 * path, and the record length. Every field is set and read through plain accessors with no checks
 * or derived values.
 */
package com.mm.android.mobilecommon.entity;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.io.Serializable;

public class RecordFileInfo implements Serializable {
    /**
     * Public as well as reachable through getHandle_date and setHandle_date, so it can also be
     * changed directly.
     */
    public String handle_date;
    private String thumbnail;
    private boolean title;
    private boolean showTitleDate;
    private boolean emeptyPath;
    /**
     * Writing this object with Java serialisation while info is set needs NET_RECORDFILE_INFO to
     * be Serializable as well; otherwise the write throws NotSerializableException.
     */
    private NET_RECORDFILE_INFO info;
    /** Length of the record in milliseconds (end minus start). */
    private long fileLength;

    public String getHandle_date() {
        return handle_date;
    }

    public void setHandle_date(String handle_date) {
        this.handle_date = handle_date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public boolean getShowTitleDate() {
        return showTitleDate;
    }

    public void setShowTitleDate(boolean showTitleDate) {
        this.showTitleDate = showTitleDate;
    }

    public boolean getEmeptyPath() {
        return emeptyPath;
    }

    public void setEmeptyPath(boolean emeptyPath) {
        this.emeptyPath = emeptyPath;
    }

    public NET_RECORDFILE_INFO getInfo() {
        return info;
    }

    public void setInfo(NET_RECORDFILE_INFO info) {
        this.info = info;
    }

    public long getFileLength() {
        return fileLength;
    }

    /**
     * Stored as given with no check; for a record of 90 seconds the value kept is 90000.
     */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
