/*
 * View contract for push items, the latest channel message, tab counts and selection, paged lists
 * and refreshing, plus showing detail for a push, removing it, and starting an Intent.
 */
package app.message.mvp;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Repeats every PushCenterView method with the same signature but does not extend it, so neither
 * type can stand in for the other and any signature change must be made in both.
 */
public interface PushCenterMainView extends IBaseView{
    void showPushItem(String uuid, String name, String type);

    void showLatestChannel(UniChannelLatestMessageInfo channelLatestMessageInfo);

    void updatePushItem(UniPushCenterMessageInfo message,boolean showAlarmMsgDot);

    void showPushDetail(UniPushCenterMessageInfo item);

    void removePushItem(UniPushCenterMessageInfo message);

    void setTabCount(int count);

    void showTotalCount(int count);

    void showUnreadCount(int count);

    void showTabIndex(int index);

    void showPushCount(int count);

    void showPushList(List<Object> messages);

    void clearPush();

    int getSelectedTab();

    void selectTab(int pageIndex);

    void showPage(int pageIndex);

    void showRefreshing();

    void startDetailActivity(Intent intent);
}
