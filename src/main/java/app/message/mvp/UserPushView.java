/*
 * View contract showing a UniUserPushMessageInfo list, a count and a no-more state, the same shape
 * as SystemMessageView.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface UserPushView extends IBaseView {
    void showUserPushList(List<UniUserPushMessageInfo> uniUserPushMessageInfoList);

    void showCount(int count);

    void showNoMore();
}
