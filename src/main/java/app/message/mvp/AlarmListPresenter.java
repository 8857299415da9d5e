/*
 * Presenter contract over UniAlarmMessageInfo lists: load more, refresh, delete one alarm, mark
 * alarms read, and expose a ChannelMessageProvider.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

import app.provider.ChannelMessageProvider;

public interface AlarmListPresenter extends IBasePresenter {
    /**
     * Takes a success flag together with the list, so one method handles both outcomes.
     */
    void onAlarmListLoaded(boolean success, List<UniAlarmMessageInfo> alarmList);

    void loadMoreAlarms();

    void refreshAlarms();

    void deleteAlarm(UniAlarmMessageInfo uniAlarmMessageInfo);

    ChannelMessageProvider getAlarmDataSource();

    void markAlarmsRead();
}
