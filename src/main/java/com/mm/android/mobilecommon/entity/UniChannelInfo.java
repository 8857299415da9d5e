/*
 * Serializable holder of a single name string, null until setName is called.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UniChannelInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
