package app.contract;

import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Share results arrive as an int code with the account and the serial; the share status passes the
 * count and the allowed maximum.
 */
public interface ShareFriendView extends IBaseView {
   void showFriendCount(int visibility);

   void showFriendInfo(int code, String account, String sn);

   void showFriends(List<ShareFriendInfo> friends);

   void showFriendStatus(int count, int maxCount);

   void setRefreshing(boolean hidePlayback);

   void showEmpty();

   void setSearchEnabled(boolean hidePreview);

   void showError(int errorCode);

   void setShareEnabled(boolean enabled);
}
