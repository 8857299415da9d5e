/*
 * Presenter contract for sharing a Device. It returns the device, the friends as an ArrayList and
 * a single ShareFriendInfo, and sets and queries an enabled flag. It also removes a friend and
 * shares to a named platform using an Android Context and a ShareInfo.
 */
package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface SharePresenter extends IBasePresenter {
    Device getShareDevice();

    boolean isShareEnabled();

    void onShareStart();

    void removeShareFriend(ShareFriendInfo shareFriendInfo);

    void setShareEnabled(boolean enabled);

    ArrayList<ShareFriendInfo> getShareFriends();

    ShareFriendInfo getShareFriend();

    void shareDevice(String platform, Context context, ShareInfo shareInfo);
}
