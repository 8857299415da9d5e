/*
 * Extends the base Device with four plain fields: two ints, subscribe and soundOnly, and two room
 * number strings. Each field has a getter and setter that do no checks.
 */
package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;
import java.io.Serializable;

public class DoorDevice extends Device implements Serializable {
    /**
     * The int fields read 0 and the strings read null until they are set.
     */
    private int subscribe;
    private int soundOnly;
    private String mRoomNo;
    private String mShowRoomNo;

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public int getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(int soundOnly) {
        this.soundOnly = soundOnly;
    }

    public String getmRoomNo() {
        return mRoomNo;
    }

    public void setmRoomNo(String mRoomNo) {
        this.mRoomNo = mRoomNo;
    }

    public String getmShowRoomNo() {
        return mShowRoomNo;
    }

    public void setmShowRoomNo(String mShowRoomNo) {
        this.mShowRoomNo = mShowRoomNo;
    }
}
