/*
 * View contract that shows status text, enabled state per channel type, brightness, color
 * temperature, mode, schedules and time sections, plus load, save and reset signals.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ColorTempInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.TreeMap;

public interface LightSettingsView extends IBaseView {
    void showStatusText(String text);

    void showEnabled(boolean enabled, int channelType);

    void showBrightness(int brightness);

    void showColorTemp(ColorTempInfo colorTemp);

    /**
     * A TreeMap keyed by Integer, so the schedule entries iterate in ascending key order.
     */
    void showSchedule(int channelType, TreeMap<Integer, String> scheduleMap);

    void showMode(int mode);

    void showTimeSectionInfo(LightTimeSectionInfo info, String colorTemp);

    void showTimeSection(boolean enabled, String colorTemp);

    void onStartLoad();

    void onLoadDone();

    void onSaveDone();

    void onResetDone();
}
