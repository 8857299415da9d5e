/*
 * Pairs an option's name with a selected flag; nothing here limits how many entries in a list are
 * selected.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class WifiSecurityInfo implements Serializable {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
