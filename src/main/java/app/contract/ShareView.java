/*
 * View contract for share screens. It shows area lists, friend lists, a pair of counts, or a
 * single ShareDCloudItem with its area count and status and time strings, and it can hide the
 * share view.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.share.ShareDCloudItem;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ShareView extends IBaseView {
    void showShareAreas(List<AreaRoomBean> areaList);

    void showShareCounts(int areaCount, int sharePhotoCount);

    void showShareFriends(List<ShareFriendInfo> shareFriends);

    void showShareItem(int areaCount, String status, String time, ShareDCloudItem item);

    void hideShare();
}
