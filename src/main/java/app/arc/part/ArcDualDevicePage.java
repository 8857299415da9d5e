/*
 * Binds a dual-device alarm part's data onto its page and keeps the shown switches and values in
 * step with later changes. The constructor sets the inherited channelChooseText, initViews passes
 * every tappable row and switch id to bindClick, and bindPartInfo fills all labels and switch
 * states from one ArcPartInfo. The toggle methods and setters then change single views in place,
 * and each of them first checks getContentView, so a call that arrives before the view exists does
 * nothing. Status and power codes use the same mappings in bindPartInfo and in the matching
 * setters, so a change to one mapping needs the same change in the other.
 */
package app.arc.part;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

public class ArcDualDevicePage extends ArcPartBase {
    public ArcDualDevicePage(){
        // The inherited channelChooseText gets the model string at construction, before any view
        // work happens.
        channelChooseText = "ARD2231-W2";
    }
    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_dual;
    }

    /**
     * Device capabilities are not applied on this page, so every row keeps the visibility its
     * layout gives it.
     */
    @Override
    public void bindDeviceCaps(DeviceCaps deviceCaps) {

    }

    @Override
    public void initViews() {
        // Each id here is handed to bindClick, and a view left out of this list gets no click
        // binding from this class, so a new tappable row in page_arc_dual must be added here as
        // well.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.temp_alarm);
        bindClick(IdRes2.arc_part_iv_defence_switch);
        bindClick(IdRes2.arc_part_iv_home_mode_switch);
        bindClick(IdRes2.arc_part_iv_mode_home_start_switch);
        bindClick(IdRes2.arc_part_ll_delayed_time);
        bindClick(IdRes2.arc_part_ll_sensitivity);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_video_switch);
        bindClick(IdRes2.arc_part_ll_video_channel);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_rl_detector_test);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
    }


    /**
     * Fills the whole page from one ArcPartInfo. Unlike the setters, it does not check
     * getContentView, so it relies on the views already existing.
     */
    @Override
    public void bindPartInfo(ArcPartInfo arcPartInfo) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(arcPartInfo.getName());

        TextView deviceEnableValueText = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView deviceEnableValueTipText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // "0" open, "1" tamper excluded, "2" closed; no status counts as open
        if (!TextUtils.isEmpty(arcPartInfo.getSmartDevStatus())){
            if ("0".equals(arcPartInfo.getSmartDevStatus())){
                deviceEnableValueText.setText(StringRes.enable_value_open);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(arcPartInfo.getSmartDevStatus())){
                deviceEnableValueText.setText(StringRes.enable_value_exclude_dismantle);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(arcPartInfo.getSmartDevStatus())){
                deviceEnableValueText.setText(StringRes.enable_value_close);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_close);
            }
        } else {
            deviceEnableValueText.setText(StringRes.enable_value_open);
            deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
        }
        // The signal switch is on only when bellEnable has a first entry equal to -1. For example,
        // [-1, 0] selects it, while null, an empty list or [0] clears it.
        if (arcPartInfo.getBellEnable() != null && arcPartInfo.getBellEnable().size() > 0 && (arcPartInfo.getBellEnable().get(0) == -1)){
            findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(true);
        } else {
            findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
        }
        findView(IdRes2.arc_part_iv_alarm_linkage_video_switch).setSelected(isVideoLinkageEnabled());
        TextView tv_launch_power_value = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
        // Power code 0 shows auto, 1 shows low and 3 shows high. A code of 2 or any other value
        // leaves the previous text in place.
        if (arcPartInfo.getRssi() == 0){
            tv_launch_power_value.setText(StringRes.fun_alarm_trigger_auto);
        } else if (arcPartInfo.getRssi() == 1){
            tv_launch_power_value.setText(StringRes.device_function_ring_volume_config_low);
        } else if (arcPartInfo.getRssi() == 3){
            tv_launch_power_value.setText(StringRes.device_function_ring_volume_config_high);
        }
        findView(IdRes2.arc_part_iv_led_indicator_switch).setSelected(arcPartInfo.getLedEnable());
        findView(IdRes2.arc_part_iv_defence_switch).setSelected(arcPartInfo.isFullDayAlarm());
        // Home mode counts as on when the arm profile contains "AtHome", and a null profile clears
        // the switch instead of failing.
        findView(IdRes2.arc_part_iv_home_mode_switch).setSelected(arcPartInfo.getArmProfile() != null && arcPartInfo.getArmProfile().contains("AtHome"));
        findView(IdRes2.arc_part_iv_mode_home_start_switch).setSelected(arcPartInfo.getDelayEnable());
    }

    @Override
    public void toggleDefence() {
        // Toggles flip only the switch's selected state on screen, and the check skips the flip
        // when there is no content view yet.
        if (getContentView() != null){
            View view = findView(IdRes2.arc_part_iv_defence_switch);
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void toggleLinkageSignal() {
        if (getContentView() != null){
            View view = findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void toggleAlarmLinkageVideo() {
        if (getContentView() != null){
            View view = findView(IdRes2.arc_part_iv_alarm_linkage_video_switch);
            view.setSelected(!view.isSelected());
        }
    }


    @Override
    public void toggleModeHomeStart() {
        if (getContentView() != null){
            View view = findView(IdRes2.arc_part_iv_mode_home_start_switch);
            view.setSelected(!view.isSelected());
        }
    }



    @Override
    public void toggleHomeMode() {
        if (getContentView() != null){
            View view = findView(IdRes2.arc_part_iv_home_mode_switch);
            view.setSelected(!view.isSelected());
        }
    }


    @Override
    public void toggleLedIndicator() {
        if (getContentView() != null){
            View view = findView(IdRes2.arc_part_iv_led_indicator_switch);
            view.setSelected(!view.isSelected());
        }
    }

    @Override
    public void setName(String name) {
        if (getContentView() != null)
            ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(name);
    }

    /**
     * Version text and upgrade availability share one TextView, so whichever of these two methods
     * runs last decides what is shown.
     */
    @Override
    public void setCloudUpgradeVersion(String value) {
        if (getContentView() != null)
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(value);
    }

    /**
     * Writes to the same label as setCloudUpgradeVersion: true shows the new-version text and
     * false shows the no-new-version text.
     */
    @Override
    public void setCloudUpgradeAvailable(boolean upgradeStatus) {
        if (getContentView() != null)
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(upgradeStatus ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
    }


    @Override
    public void setEnabledStatus(String status) {
        if (getContentView() != null){
            TextView deviceEnableValueText = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
            TextView deviceEnableValueTipText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
            // Uses the same mapping as bindPartInfo. A null or empty status shows open, and an
            // unknown code changes nothing.
            if (!TextUtils.isEmpty(status)){
                if ("0".equals(status)){
                    deviceEnableValueText.setText(StringRes.enable_value_open);
                    deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
                } else if ("1".equals(status)){
                    deviceEnableValueText.setText(StringRes.enable_value_exclude_dismantle);
                    deviceEnableValueTipText.setText(StringRes.enable_tip_value_exclude_dismantle);
                } else if ("2".equals(status)){
                    deviceEnableValueText.setText(StringRes.enable_value_close);
                    deviceEnableValueTipText.setText(StringRes.enable_tip_value_close);
                }
            } else {
                deviceEnableValueText.setText(StringRes.enable_value_open);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
            }
        }
    }

    @Override
    public void setLaunchPowerLevel(int level) {
        if (getContentView() != null) {
            TextView tv_launch_power_value = (TextView)findView(IdRes2.arc_part_tv_launch_power_value);
            // Uses the same 0/1/3 mapping as bindPartInfo. For example, level 3 shows the high
            // label, and level 2 leaves the text unchanged.
            if (level == 0){
                tv_launch_power_value.setText(StringRes.fun_alarm_trigger_auto);
            } else if (level == 1){
                tv_launch_power_value.setText(StringRes.device_function_ring_volume_config_low);
            } else if (level == 3){
                tv_launch_power_value.setText(StringRes.device_function_ring_volume_config_high);
            }
        }
    }
}
