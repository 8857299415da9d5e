/*
 * Serializable bean holding a colour temperature string and a raw, untyped supports list. Because
 * the element type is not fixed, readers must cast each entry themselves.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class ColorTempInfo implements Serializable {
    private List supports;
    private String colorTemperature;

    public List getSupports() {
        return supports;
    }

    public void setSupports(List supports) {
        this.supports = supports;
    }

    public String getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(String colorTemperature) {
        this.colorTemperature = colorTemperature;
    }
}
