/*
 * Pairs a list of ShareFriendInfo objects with an allowed-share count.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;
import java.util.List;

public class DeviceShareInfo implements Serializable {
    /**
     * Typed as ShareFriendInfo, so it can also hold CompanyInfo objects, which extend that class.
     */
    private List<ShareFriendInfo> shareFriendInfolist;
    /**
     * Text, not a number; Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    private String allowShareCount;

    public List<ShareFriendInfo> getShareFriendInfolist() {
        return shareFriendInfolist;
    }

    public void setShareFriendInfolist(List<ShareFriendInfo> shareFriendInfolist) {
        this.shareFriendInfolist = shareFriendInfolist;
    }

    public String getAllowShareCount() {
        return allowShareCount;
    }

    public void setAllowShareCount(String allowShareCount) {
        this.allowShareCount = allowShareCount;
    }
}
