/*
 * Carries a single serial-number string, null until setBellSN stores one unchecked.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

public class RelateChimeInfo implements Serializable {
    private String bellSN;

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }
}
