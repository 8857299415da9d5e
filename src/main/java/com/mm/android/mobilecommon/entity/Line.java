/*
 * Serializable record of a numbered span with integer start and end values, set and read through
 * plain accessors.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class Line implements Serializable {
    private int number;
    /**
     * No check ties start to end, so end may hold a value below start.
     */
    private int start;
    private int end;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
