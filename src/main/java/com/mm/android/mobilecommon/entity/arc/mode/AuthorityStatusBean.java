/*
 * Holds one selectable permission entry: its name, a selected flag and an index that tells which
 * entry it is.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class AuthorityStatusBean implements Serializable {
    private boolean selected;
    private String authorityName;
    /** 0 arm, 1 disarm. */
    private int index;

    /**
     * Leaves index at 0, selected false and the name null; by the field comment, index 0 is the
     * arm entry.
     */
    public AuthorityStatusBean() {
    }

    /**
     * Arguments come in the order index, selected, name, which is not the order the fields are
     * declared in.
     */
    public AuthorityStatusBean(int index, boolean selected, String authorityName) {
        this.index = index;
        this.selected = selected;
        this.authorityName = authorityName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
