/*
 * View contract that shows, details and removes a single UniPushCenterMessageInfo; its
 * showPushItem takes the message object rather than strings.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushDetailView extends IBaseView {

    void showPushItem(UniPushCenterMessageInfo message);

    void showPushDetail(UniPushCenterMessageInfo item);

    void removePushItem(UniPushCenterMessageInfo message);
}
