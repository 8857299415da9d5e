package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushDetailView extends IBaseView {

    /**
     * Despite its name, uuid is a UniPushCenterMessageInfo, not an id string.
     */
    void showPushItem(UniPushCenterMessageInfo uuid);

    void showPushDetail(UniPushCenterMessageInfo item);

    void removePushItem(UniPushCenterMessageInfo uuid);
}
