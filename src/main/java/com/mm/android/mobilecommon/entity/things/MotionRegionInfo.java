/*
 * Holds one set of motion-region settings as plain mutable fields: four ints named stall,
 * sensitive and threshold plus a row and column count, and the region as a string. The setters
 * store each value as given, with no range or consistency checks.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

public class MotionRegionInfo implements Serializable {
    private int stall;
    private int sensitive;
    private int threshold;
    private int row;
    private int column;
    /**
     * Kept as the string it was set to; nothing here parses it or checks it against row and
     * column.
     */
    private String region;

    public int getStall() {
        return stall;
    }

    public void setStall(int stall) {
        this.stall = stall;
    }

    public int getSensitive() {
        return sensitive;
    }

    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
