/*
 * Fills and updates one part type's settings screen from an ArcPartInfo and a DeviceCaps.
 * bindDeviceCaps decides which optional rows are visible, and initViews passes every clickable id
 * to the inherited bindClick. bindPartInfo then writes all values and switch states in one pass.
 * The later setters and toggles each change a single view, and each does nothing while
 * getContentView() returns null. Switch state is held only in each view's selected flag, so a
 * toggle inverts whatever bindPartInfo or an earlier toggle left there.
 */
package app.arc.part;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.SensorCaps;

public class ArcAlarmPage extends ArcPartBase {
    /**
     * The inherited channelChooseText gets a fixed string here that differs from the other pages;
     * nothing else in this class changes it.
     */
    public ArcAlarmPage() {
        this.channelChooseText = "ARA13-W2";
    }

    @Override
    public int getLayoutId() {
        // Every id looked up with findView below is expected to exist in this layout.
        return LayoutRes.page_arc_out_warning;
    }

    /**
     * Each row is always shown or hidden together with its tip. When caps are null, both optional
     * rows are hidden.
     */
    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
        if (caps != null) {
            // The sensor row and the LED row are decided independently of each other, so either
            // can be visible without the other.
            if (caps.getSupDisableSensor()) {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            }
            if (caps.getSupDisableLed()) {
                findView(IdRes2.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_led_tip).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_rl_led_indicator).setVisibility(View.GONE);
                findView(IdRes2.arc_part_led_tip).setVisibility(View.GONE);
            }
        } else {
            findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
            findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            findView(IdRes2.arc_part_rl_led_indicator).setVisibility(View.GONE);
            findView(IdRes2.arc_part_led_tip).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Registers each id with the inherited bindClick. The LED row is not registered, only its
        // switch arc_part_iv_led_indicator_switch. temp_alarm keeps the layout's visibility until
        // bindPartInfo shows it.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_external_power_switch);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.arc_part_ll_voice_setting);
        bindClick(IdRes2.arc_part_ll_alarm_duration);
        bindClick(IdRes2.arc_part_iv_defence_setting_switch);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.arc_part_ll_beep_voice_setting);
        bindClick(IdRes2.arc_part_rl_alarm_single_check);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.arc_part_iv_alarm_status_indicator_switch);
        bindClick(IdRes2.arc_part_ll_control);
        bindClick(IdRes2.temp_alarm);
        bindClick(IdRes2.gateway_user_manual);
    }

    @Override
    public void bindPartInfo(ArcPartInfo partInfo) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(partInfo.getName());
        TextView enableValue = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView enableText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // "0", null and empty all give the open value and tip, "1" gives the exclude-dismantle
        // pair and "2" the close pair. Any other non-empty code, such as "3", leaves both texts as
        // they were.
        if (!TextUtils.isEmpty(partInfo.getSmartDevStatus())) {
            if ("0".equals(partInfo.getSmartDevStatus())) {
                enableValue.setText(StringRes.enable_value_open);
                enableText.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(partInfo.getSmartDevStatus())) {
                enableValue.setText(StringRes.enable_value_exclude_dismantle);
                enableText.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(partInfo.getSmartDevStatus())) {
                enableValue.setText(StringRes.enable_value_close);
                enableText.setText(StringRes.enable_tip_value_close);
            }
        } else {
            enableValue.setText(StringRes.enable_value_open);
            enableText.setText(StringRes.enable_tip_value_open);
        }
        ((TextView) findView(IdRes2.arc_part_led_tip_tv)).setText(StringRes.led_tip_description);
        // Only 0 and 1 set the external power switch. Any other value keeps its current selected
        // state, which after a toggle may differ from the layout's.
        if (partInfo.getExPowerCheck() == 0) {
            findView(IdRes2.arc_part_iv_external_power_switch).setSelected(false);
        } else if (1 == partInfo.getExPowerCheck()) {
            findView(IdRes2.arc_part_iv_external_power_switch).setSelected(true);
        }
        findView(IdRes2.arc_part_iv_alarm_status_indicator_switch).setSelected(partInfo.getAlarmLedIndication());
        findView(IdRes2.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());
        ((TextView) findView(IdRes2.arc_part_tv_alarm_duration_value)).setText(String.valueOf(partInfo.getDuration()));
        findView(IdRes2.arc_part_iv_defence_setting_switch).setSelected(partInfo.isLedIndication());
        TextView txtLaunchPower = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
        // Goes through the same mapping that setBeepVolume uses, so an initial bind and a later
        // update render alike.
        showBeepVolume(partInfo.getBeepVolume());
        // The launch power code maps 0 to auto, 1 to low and 3 to high. A value of 2 or any other
        // code leaves the text unchanged. setLaunchPowerLevel repeats this mapping, so both must
        // change together.
        if (partInfo.getRssi() == 0) {
            txtLaunchPower.setText(StringRes.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            txtLaunchPower.setText(StringRes.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            txtLaunchPower.setText(StringRes.device_function_ring_volume_config_high);
        }
        // The sensor caps arrive as a JSON string and are parsed on every bind. temp_alarm is only
        // ever made visible, so a later bind whose caps lack the flag, or parse to null, does not
        // hide it again.
        SensorCaps sensorCaps = Gsoner.getInstance().fromJson(partInfo.getSensorCaps(), SensorCaps.class);
        if (sensorCaps != null && sensorCaps.getSupportOverTemperatureAlarm()) {
            findView(IdRes2.temp_alarm).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps 1 to low, 2 to middle and 3 to high; every other value, e.g. 0, returns without
     * touching the text. It does not check getContentView() itself, which is why setBeepVolume
     * checks before calling it.
     */
    public void showBeepVolume(int buzzerVolumn) {
        TextView txtBeepVolume = (TextView) findView(IdRes2.arc_part_tv_beep_voice_setting);
        if (buzzerVolumn != 1) {
            if (buzzerVolumn != 2) {
                if (buzzerVolumn == 3) {
                    txtBeepVolume.setText(StringRes.device_function_ring_volume_config_high);
                    return;
                }
                return;
            }
            txtBeepVolume.setText(StringRes.device_function_ring_volume_config_middle);
            return;
        }
        txtBeepVolume.setText(StringRes.device_function_ring_volume_config_low);
    }

    @Override
    public void setCloudUpgradeAvailable(boolean newVerAvailale) {
        // This view is shared with setCloudUpgradeVersion, so whichever of the two runs last
        // decides what is shown.
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(newVerAvailale ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
        }
    }

    @Override
    public void setAlarmDuration(int duration) {
        if (getContentView() != null) {
            TextView txtAlarmDuration = (TextView) findView(IdRes2.arc_part_tv_alarm_duration_value);
            // String concatenation gives the same text as String.valueOf in bindPartInfo, e.g. 0
            // shows "0".
            txtAlarmDuration.setText("" + duration);
        }
    }

    @Override
    public void setBeepVolume(int volume) {
        if (getContentView() != null) {
            showBeepVolume(volume);
        }
    }

    @Override
    public void setCloudUpgradeVersion(String version) {
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(version);
        }
    }

    @Override
    public void setName(String name) {
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(name);
        }
    }

    @Override
    public void setEnabledStatus(String src) {
        // Repeats bindPartInfo's status mapping exactly, including the open default for null or
        // empty, so a new status code must be added in both places.
        if (getContentView() != null) {
            TextView enableValue = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
            TextView enableText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
            if (!TextUtils.isEmpty(src)) {
                if ("0".equals(src)) {
                    enableValue.setText(StringRes.enable_value_open);
                    enableText.setText(StringRes.enable_tip_value_open);
                } else if ("1".equals(src)) {
                    enableValue.setText(StringRes.enable_value_exclude_dismantle);
                    enableText.setText(StringRes.enable_tip_value_exclude_dismantle);
                } else if ("2".equals(src)) {
                    enableValue.setText(StringRes.enable_value_close);
                    enableText.setText(StringRes.enable_tip_value_close);
                }
            } else {
                enableValue.setText(StringRes.enable_value_open);
                enableText.setText(StringRes.enable_tip_value_open);
            }
        }
    }

    @Override
    public void toggleExternalPower() {
        // Only the view's selected flag flips. This method sends nothing anywhere, so the flag is
        // the only state this page keeps for the switch.
        if (getContentView() != null) {
            View txtDelay = findView(IdRes2.arc_part_iv_external_power_switch);
            txtDelay.setSelected(!txtDelay.isSelected());
        }
    }

    @Override
    public void toggleAlarmStatusIndicator() {
        if (getContentView() != null) {
            View txtDelay = findView(IdRes2.arc_part_iv_alarm_status_indicator_switch);
            txtDelay.setSelected(!txtDelay.isSelected());
        }
    }

    @Override
    public void toggleDefenceSetting() {
        if (getContentView() != null) {
            // This switch is seeded in bindPartInfo from isLedIndication(), not from a defence
            // field.
            View txtArmIndicateLed = findView(IdRes2.arc_part_iv_defence_setting_switch);
            txtArmIndicateLed.setSelected(!txtArmIndicateLed.isSelected());
        }
    }

    @Override
    public void toggleLedIndicator() {
        if (getContentView() != null) {
            // This switch is seeded from getLedEnable(). The flip happens even when bindDeviceCaps
            // has hidden the LED row.
            View txtAlarmSignal = findView(IdRes2.arc_part_iv_led_indicator_switch);
            txtAlarmSignal.setSelected(!txtAlarmSignal.isSelected());
        }
    }

    @Override
    public void setLaunchPowerLevel(int level) {
        if (getContentView() != null) {
            TextView txtSmartLinkage = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
            // Same code mapping as bindPartInfo: 0 is auto, 1 is low, 3 is high, and other levels
            // leave the text unchanged.
            if (level == 0) {
                txtSmartLinkage.setText(StringRes.fun_alarm_trigger_auto);
            } else if (level == 1) {
                txtSmartLinkage.setText(StringRes.device_function_ring_volume_config_low);
            } else if (level == 3) {
                txtSmartLinkage.setText(StringRes.device_function_ring_volume_config_high);
            }
        }
    }
}
