/*
 * View contract that shows the friend and pending-friend lists separately, hides friends, and
 * reflects whether sharing is enabled.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ShareFriendView2 extends IBaseView {
    void setShareEnabled(boolean enabled);

    void showPendingFriends(List<ShareFriendInfo> shareFriendInfoList);

    void showFriends(List<ShareFriendInfo> shareFriendInfoList);

    void hideFriends();
}
