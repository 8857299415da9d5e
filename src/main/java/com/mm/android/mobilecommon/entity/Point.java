/*
 * Serializable 2-D point with float coordinates, which are public and also exposed through
 * accessors.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class Point implements Serializable {
    public float x;
    public float y;

    /**
     * Leaves both coordinates at 0, so the point starts at the origin (0, 0).
     */
    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
