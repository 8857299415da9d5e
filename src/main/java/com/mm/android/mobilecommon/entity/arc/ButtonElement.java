/*
 * Describes one button setting: a type string, an enable flag and a list of integer siren links.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.ArrayList;

public class ButtonElement implements Serializable {
    private String type;
    private boolean enable;
    /**
     * This starts as an empty list, so getSirenLinkage is non-null until it is set to null, and
     * the getter returns that same list for edits in place.
     */
    private ArrayList<Integer> sirenLinkage = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ArrayList<Integer> getSirenLinkage() {
        return sirenLinkage;
    }

    public void setSirenLinkage(ArrayList<Integer> sirenLinkage) {
        this.sirenLinkage = sirenLinkage;
    }
}
