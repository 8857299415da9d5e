package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/** State of one SIM slot of an alarm hub. */
public class SimInfoBean implements Serializable {
    /** "Online" when a card is in use. */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
