/*
 * Serializable bean pairing two ints, value and realValue. They are set independently, so nothing
 * here keeps one derived from the other.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class GearInfo implements Serializable {
    private int realValue;
    private int value;

    public int getRealValue() {
        return realValue;
    }

    public void setRealValue(int realValue) {
        this.realValue = realValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
