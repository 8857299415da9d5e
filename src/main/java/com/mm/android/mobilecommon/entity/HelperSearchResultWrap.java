/*
 * Serializable pair of strings, a count and a helper type, each read and written through a plain
 * getter and setter with no checks.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class HelperSearchResultWrap implements Serializable {
    /**
     * Count is kept as text, so callers must parse it before doing arithmetic on it.
     */
    private String count;
    private String helperTyep;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getHelperTyep() {
        return helperTyep;
    }

    public void setHelperTyep(String helperTyep) {
        this.helperTyep = helperTyep;
    }
}
