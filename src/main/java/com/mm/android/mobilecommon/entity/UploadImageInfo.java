/*
 * Serializable holder of one avatar URL string, set and read through plain accessors.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadImageInfo implements Serializable {
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
