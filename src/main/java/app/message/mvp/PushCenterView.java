package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface PushCenterView extends IBaseView {

    /**
     * Here uuid is a String, unlike updatePushItem, where a parameter with the same name is the
     * whole message object.
     */
    void showPushItem(String uuid, String name, String type);

    void showLatestChannel(UniChannelLatestMessageInfo channelLatestMessageInfo);

    /**
     * Despite its name, uuid is a UniPushCenterMessageInfo, not an id string.
     */
    void updatePushItem(UniPushCenterMessageInfo uuid, boolean showAlarmMsgDot);

    void setTabCount(int count);

    void showTotalCount(int count);

    void showUnreadCount(int count);

    void showTabIndex(int index);

    void showPushCount(int count);

    void showPushList(List<Object> messages);

    int getSelectedTab();

    void selectTab(int pageIndex);

    void showPage(int pageIndex);

    void showRefreshing();

    void clearPush();
}
