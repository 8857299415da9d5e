/*
 * One device log entry: time, user and type as strings, plus a Detail object that holds a
 * description.
 */
package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

public class DeviceLogInfo implements Serializable {
    private String time;
    private String user;
    private String type;
    private Detail detail;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Detail must be Serializable too: serializing a DeviceLogInfo whose detail is non-null also
     * writes this object, and a non-serializable type there would throw NotSerializableException.
     */
    public static class Detail implements Serializable {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
