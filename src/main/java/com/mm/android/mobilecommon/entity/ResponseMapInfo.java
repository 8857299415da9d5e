/*
 * Serializable index paired with a TreeMap from integer keys to strings. Because it is a TreeMap,
 * iterating it yields entries in ascending key order.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.TreeMap;

public class ResponseMapInfo implements Serializable {
    private int index;
    private TreeMap<Integer, String> responseMap;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored map itself, so changes made through it change this object.
     */
    public TreeMap<Integer, String> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(TreeMap<Integer, String> responseMap) {
        this.responseMap = responseMap;
    }
}
