/*
 * View contract that shows UniAlarmMessageInfo lists, an empty state, errors and deletion results,
 * and exposes getters for device, channel, child type, start and end time and cloud device type.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public interface AlarmListView extends IBaseView{
    SmartRefreshLayout getRefreshLayout();

    boolean shouldPostClickEvent();

    String getDeviceName();

    String getStartTime();

    String getDeviceId();

    String getChildType();

    String getChannelId();

    void showMessages(List<UniAlarmMessageInfo> alarmList);

    String getEndTime();

    void showError(int count);

    /**
     * Receives a success flag along with the affected messages.
     */
    void onMessagesDeleted(boolean success, List<UniAlarmMessageInfo> alarmList);

    /**
     * Returns the list currently shown, so callers can act on the items that are displayed.
     */
    List<UniAlarmMessageInfo> getDisplayedMessages();

    void showLinkedChannels(UniAlarmMessageInfo item, int[] activePosition);

    int getCloudDeviceType();

    void showEmpty();

}
