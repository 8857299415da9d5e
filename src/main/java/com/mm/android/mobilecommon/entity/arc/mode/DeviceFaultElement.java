/*
 * One device fault from ArcSetModeBean's deviceFault list, holding only its reason text.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class DeviceFaultElement implements Serializable {
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
