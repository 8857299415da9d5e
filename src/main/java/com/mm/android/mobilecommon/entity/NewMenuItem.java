/*
 * Serializable holder of one int index, set by the constructor or by setIndex.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class NewMenuItem implements Serializable {
    private int index;

    /**
     * The no-argument form leaves index at 0.
     */
    public NewMenuItem() {
    }

    public NewMenuItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
