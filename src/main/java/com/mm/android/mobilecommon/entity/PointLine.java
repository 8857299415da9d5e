/*
 * Serializable edge holding a number plus start and end Point objects. The points are held by
 * reference, so moving a Point after setStart or setEnd moves this edge too.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** A numbered edge of a region, from start to end. */
public class PointLine implements Serializable {
    private int number;
    /**
     * Null until setStart is called, as is end until setEnd.
     */
    private Point start;
    private Point end;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public Point getEnd() {
        return end;
    }

    public void setEnd(Point end) {
        this.end = end;
    }
}
