/*
 * Fills and updates another part type's settings screen. bindDeviceCaps decides only the enable
 * row, and initViews hands each clickable id to the inherited bindClick. bindPartInfo writes the
 * name, enable status, launch power, several switch states and the wifi entry from one
 * ArcPartInfo. Later setters and toggles each touch one view and do nothing while getContentView()
 * returns null. Switch state lives only in each view's selected flag, so a toggle inverts whatever
 * was last written.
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

public class ArcPirCamPage extends ArcPartBase {
    public ArcPirCamPage() {
        // The inherited channelChooseText gets this page's own fixed string; no other method here
        // changes it.
        this.channelChooseText = "ARD1731-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_pircam;
    }

    /**
     * Only the enable row and its tip depend on caps here. When caps are null, both are hidden.
     */
    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
        if (caps != null) {
            // The early returns make each branch set both views and stop, which works the same as
            // an if/else.
            if (caps.getSupDisableSensor()) {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.VISIBLE);
                return;
            }
            findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
            findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            return;
        }
        findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
        findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        // wifi_setting and temp_alarm are registered here too. wifi_setting keeps the layout's
        // visibility until bindPartInfo shows it, and nothing in this class changes temp_alarm's
        // visibility.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.arc_part_iv_defence_switch);
        bindClick(IdRes2.arc_part_iv_home_mode_switch);
        bindClick(IdRes2.arc_part_iv_mode_home_start_switch);
        bindClick(IdRes2.arc_part_ll_delayed_time);
        bindClick(IdRes2.arc_part_ll_sensitivity);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_rl_detector_test);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.arc_part_ll_rf_hd_test);
        bindClick(IdRes2.wifi_setting);
        bindClick(IdRes2.capture_setting);
        bindClick(IdRes2.temp_alarm);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.gateway_user_manual);
    }

    @Override
    public void bindPartInfo(ArcPartInfo partInfo) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(partInfo.getName());
        TextView enableValue = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView enableText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // "0", null and empty give the open pair, "1" the exclude-dismantle pair and "2" the close
        // pair. Other non-empty codes leave both texts unchanged, the same as in setEnabledStatus.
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
        TextView txtLaunchPower = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
        // 0 shows auto, 1 low and 3 high. A code of 2 or any other value keeps the previous text,
        // matching setLaunchPowerLevel.
        if (partInfo.getRssi() == 0) {
            txtLaunchPower.setText(StringRes.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            txtLaunchPower.setText(StringRes.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            txtLaunchPower.setText(StringRes.device_function_ring_volume_config_high);
        }
        // Seeded from isFullDayAlarm(); toggleDefence flips this same view afterwards.
        findView(IdRes2.arc_part_iv_defence_switch).setSelected(partInfo.isFullDayAlarm());
        boolean linkageSignalOn;
        // Uses a substring match, so a profile of "AtHome,Outdoor" turns the switch on while a
        // null profile turns it off. toggleHomeMode flips the view later without touching the
        // profile.
        findView(IdRes2.arc_part_iv_home_mode_switch).setSelected(partInfo.getArmProfile() != null && partInfo.getArmProfile().contains("AtHome"));
        // Seeded from getDelayEnable(); toggleModeHomeStart flips this view.
        findView(IdRes2.arc_part_iv_mode_home_start_switch).setSelected(partInfo.getDelayEnable());
        // the linkage signal is on when the first bell entry is -1
        if (partInfo.getBellEnable() != null && partInfo.getBellEnable().size() > 0) {
            // Only index 0 is read, so [0, -1] gives off. A null or empty list takes the else
            // branch and also gives off.
            linkageSignalOn = partInfo.getBellEnable().get(0).intValue() == -1;
        } else {
            linkageSignalOn = false;
        }
        findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(linkageSignalOn);
        // Seeded from getLedEnable(); toggleLedIndicator flips this view.
        findView(IdRes2.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());
        // wifi_setting is only ever made visible here and never hidden. When the flag is false or
        // the caps cannot be parsed, the layout's initial visibility stays in effect.
        SensorCaps sensorCaps = Gsoner.getInstance().fromJson(partInfo.getSensorCaps(), SensorCaps.class);
        if (sensorCaps != null && sensorCaps.getSupportExternalWifi()) {
            findView(IdRes2.wifi_setting).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean newVerAvailale) {
        // This view is shared with setCloudUpgradeVersion, so the later call of the two wins.
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(newVerAvailale ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
        }
    }

    @Override
    public void toggleLinkageSignal() {
        if (getContentView() != null) {
            // Flips the switch that bindPartInfo set from the first bell entry; the bell list
            // itself is not changed here.
            View txtAlarmSignal = findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
            txtAlarmSignal.setSelected(!txtAlarmSignal.isSelected());
        }
    }

    @Override
    public void setCloudUpgradeVersion(String version) {
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(version);
        }
    }

    @Override
    public void toggleDefence() {
        if (getContentView() != null) {
            View txtArmIndicateLed = findView(IdRes2.arc_part_iv_defence_switch);
            txtArmIndicateLed.setSelected(!txtArmIndicateLed.isSelected());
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
    public void toggleModeHomeStart() {
        if (getContentView() != null) {
            View txtDelay = findView(IdRes2.arc_part_iv_mode_home_start_switch);
            txtDelay.setSelected(!txtDelay.isSelected());
        }
    }

    @Override
    public void toggleHomeMode() {
        if (getContentView() != null) {
            // Only the selected flag changes, so a later bindPartInfo resets it from the
            // armProfile text.
            View txtDelay = findView(IdRes2.arc_part_iv_home_mode_switch);
            txtDelay.setSelected(!txtDelay.isSelected());
        }
    }

    @Override
    public void toggleLedIndicator() {
        if (getContentView() != null) {
            View txtAlarmSignal = findView(IdRes2.arc_part_iv_led_indicator_switch);
            txtAlarmSignal.setSelected(!txtAlarmSignal.isSelected());
        }
    }

    @Override
    public void setLaunchPowerLevel(int level) {
        if (getContentView() != null) {
            TextView txtSmartLinkage = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
            // Same mapping as bindPartInfo; levels other than 0, 1 and 3 leave the text unchanged.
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
