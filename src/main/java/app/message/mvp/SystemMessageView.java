/*
 * View contract showing a UniSystemMessageInfo list, a count and a no-more state, the same shape
 * as UserPushView.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SystemMessageView extends IBaseView {
    void showSystemMessages(List<UniSystemMessageInfo> uniSystemMessageInfoList);

    void showCount(int count);

    void showNoMore();
}
