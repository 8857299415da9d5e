/*
 * Holds two image URLs, an avatar URL and a small picture URL, as plain strings that stay null
 * until set and are never checked.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UploadImageBean implements Serializable {
    private String avatarUrl;
    private String smallPicUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }
}
