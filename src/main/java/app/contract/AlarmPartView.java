package app.contract;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * View contract of an alarm hub area's part list: the area head, the loaded parts, a failed load
 * and a deleted part (by its list position).
 */
public interface AlarmPartView extends IBaseView {

    void showAreaHead();

    void onPartsLoaded(List<AlarmPartEntity> alarmParts);

    void onLoadFailed();

    void onPartDeleted(int index);
}
