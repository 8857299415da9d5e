/*
 * View contract for push items by uuid, name and type, the latest channel message, and item
 * updates with an alarm-dot flag. It also covers tab count and selection, total, unread and push
 * counts, page display, refreshing and clearing.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * PushCenterMainView declares all these methods without extending this interface.
 */
public interface PushCenterView extends IBaseView {

    void showPushItem(String uuid, String name, String type);

    void showLatestChannel(UniChannelLatestMessageInfo channelLatestMessageInfo);

    void updatePushItem(UniPushCenterMessageInfo message, boolean showAlarmMsgDot);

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
