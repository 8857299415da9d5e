/*
 * Pairs an accessory name and model with a boxed availability code, all null until set, as plain
 * storage with no checks.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** An accessory a scene can control. */
public class AvailableAccessoryInfoItem implements Serializable {
    private String accessoryName;
    private String model;
    /** 0 not selectable, 1 not selected, 2 selected */
    private Integer available;

    public String getAccessoryName() {
        return accessoryName;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Unboxing a null code throws NullPointerException, so compare it with equals or check for
     * null first.
     */
    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }
}
