package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public interface AlarmListView extends IBaseView{
    SmartRefreshLayout getRefreshLayout();

    boolean isEditing();

    String getAlarmDeviceName();

    String getAlarmTime();

    String getAlarmKeyword();

    String getAlarmContent();

    String getAlarmSource();

    void showAlarmList(List<UniAlarmMessageInfo> alarmList);

    String getAlarmTitle();

    void showCount(int count);

    void onAlarmsLoaded(boolean success, List<UniAlarmMessageInfo> alarmList);

    List<UniAlarmMessageInfo> getAlarmList();

    /**
     * activePosition is an array, so one call can carry more than one position.
     */
    void updateAlarmItem(UniAlarmMessageInfo item, int[] activePosition);

    int getAlarmCount();

    void showNoMore();

}
