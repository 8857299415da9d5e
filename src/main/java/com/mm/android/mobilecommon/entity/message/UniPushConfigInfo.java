/*
 * Pairs an int status with a list of receive-time strings; the status defaults to 0 and the list
 * to null.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

public class UniPushConfigInfo implements Serializable {
    private int status;
    /**
     * Kept as raw strings; this class parses none of them.
     */
    private List<String> receiveTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }
}
