package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class AuthorityStatusBean implements Serializable {
    private boolean selected;
    private String authorityName;
    /** 0 arm, 1 disarm. */
    private int type;

    public AuthorityStatusBean() {
    }

    public AuthorityStatusBean(int type, boolean selected, String authorityName) {
        this.type = type;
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
}
