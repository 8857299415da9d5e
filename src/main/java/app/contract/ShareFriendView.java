package app.contract;

import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Share results arrive as an int code with the account and a message; removals pass the position
 * and a count.
 */
public interface ShareFriendView extends IBaseView {
   void showShareCount(int count);

   void showShareResult(int code, String account, String message);

   void showFriends(List<ShareFriendInfo> friends);

   void onFriendRemoved(int position, int count);

   void setEditMode(boolean editMode);

   void showEmpty();

   void showLoading(boolean show);

   void showError(int errorCode);

   void setShareEnabled(boolean enabled);
}
