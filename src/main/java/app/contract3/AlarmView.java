/*
 * View contract for an alarm screen on top of PlayCommonView. It shows a device channel and sets
 * the alarm's linked, sound, visible and enabled state, title, index and count.
 */
package app.contract3;

import com.mm.android.mobilecommon.entity.db.Device;

public interface AlarmView extends PlayCommonView {

    void showDevice(Device device, int channel, int max);

    void setAlarmLinked(boolean isLinked);

    void setAlarmSound(boolean isPlaying);

    void setAlarmVisible(boolean isVisable);

    void setAlarmEnabled(boolean enable);

    void showAlarmTitle(String text);

    void showAlarmIndex(int index);

    void showAlarmCount(int count);

}
