/*
 * Describes one ring choice by position, name and selection.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

public class RingsInfo implements Serializable {
    /**
     * A plain int that is 0 by default, so an unset entry and the first slot look alike.
     */
    private int index;
    /**
     * Starts false; nothing here keeps only one entry of a list checked.
     */
    private boolean checked;
    private String ringsName;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRingsName() {
        return ringsName;
    }

    public void setRingsName(String ringsName) {
        this.ringsName = ringsName;
    }
}
