/*
 * Presenter contract for device sharing that adds, removes and renames friends, toggles sharing,
 * and returns the device and the friend lists.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface ShareFriendPresenter extends IBasePresenter {
    void addFriend(ShareFriendInfo shareFriendInfo);

    void removeFriend(ShareFriendInfo shareFriendInfo);

    void setShareEnabled(boolean enabled);

    /**
     * Three getters share one return type, so only the method name tells their lists apart.
     */
    ArrayList<ShareFriendInfo> getShareFriends();

    ArrayList<ShareFriendInfo> getPendingFriends();

    Device getDevice();

    ShareFriendInfo getSelectedFriend();

    void updateFriend(ShareFriendInfo shareFriendInfo, String name);

    ArrayList<ShareFriendInfo> getFriends();
}
