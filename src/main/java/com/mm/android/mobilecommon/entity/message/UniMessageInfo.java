package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.Serializable;

public class UniMessageInfo implements Serializable {
    private Long id;
    /** When the message was raised, in milliseconds. */
    private long time;
    private ReadType readType;
    /** The push carried an "alert" part (its launch image and body text below). */
    private boolean hasAlert;
    private String alertLaunchImage;
    private String alertBody;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Key that tells this message apart from the others of its list: here its id. */
    public String getUuid() {
        return String.valueOf(id);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The time as local "yyyy-MM-dd HH:mm:ss" text. */
    public String getTimeStr() {
        return TimeUtils.long2String(time, "yyyy-MM-dd HH:mm:ss");
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public enum MsgType {
        UserPushMessage, SystemMessage, VideoMessage, CloudAlbum, FaultOperateMessage;
    }

    public enum ReadType {
        Readed;
    }
}
