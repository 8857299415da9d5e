/*
 * Names one zone found abnormal and gives the reason text, as held in DetailElement's zoneAbnormal
 * list; both are plain strings with no checks.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class ZoneAbnormalElement implements Serializable {
    private String name;
    private String reason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
