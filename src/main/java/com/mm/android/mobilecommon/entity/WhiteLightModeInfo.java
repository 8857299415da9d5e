/*
 * Serializable result holding a success flag and a light mode string. The flag is false until
 * setResult(true) is called.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class WhiteLightModeInfo implements Serializable {
    private boolean result;
    private String lightMode;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getLightMode() {
        return lightMode;
    }

    public void setLightMode(String lightMode) {
        this.lightMode = lightMode;
    }
}
