package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

public class UniPushConfigInfo implements Serializable {
    private int status;
    private List receiveTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(List receiveTime) {
        this.receiveTime = receiveTime;
    }
}
