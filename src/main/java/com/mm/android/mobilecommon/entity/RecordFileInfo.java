package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class RecordFileInfo implements Serializable {
    public String handle_date;
    private String thumbnail;
    private boolean title;
    private boolean showTitleDate;
    private boolean emeptyPath;
    private String info;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
