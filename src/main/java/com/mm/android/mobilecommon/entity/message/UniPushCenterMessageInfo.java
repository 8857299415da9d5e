/*
 * Holds a message kind and a title in public fields, and an int time and id behind accessors.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class UniPushCenterMessageInfo implements Serializable {
    /**
     * Public and unguarded; null until assigned.
     */
    public UniMessageInfo.MsgType mMsgType;
    public String mTitle;
    private int time;
    private int id;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
