package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class AuthorityStatusBean implements Serializable {
    private boolean selected;
    private String authorityName;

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
