/*
 * Drives the settings page for one wireless alarm part by filling a fixed layout and keeping its
 * rows in step with later changes. bindDeviceCaps shows or hides the optional enable and LED rows,
 * initViews registers click handling on every interactive row, and bindPartInfo fills all rows
 * from one ArcPartInfo. The set and toggle methods then update single rows. The switch views'
 * selected flag is the only on/off state the page keeps, so toggles flip whatever the view
 * currently shows. Eleven of the update methods return early while getContentView() is null;
 * setAlarmType, setInputType and setSensorType do not check it.
 */
package app.arc.part;

import static app.res2.IdRes2.*;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.StringRes;

import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.SensorCaps;

public class ArcWirelessPage extends ArcPartBase {
    public ArcWirelessPage() {
        super();
        // Set in the constructor so the inherited field already holds this fixed string before any
        // view is bound.
        this.channelChooseText = "ARM310-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_wireless;
    }

    /**
     * Changes only visibility, so it can run before or after bindPartInfo without touching values.
     */
    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
        // A null caps object hides both optional rows, just as if neither capability were
        // supported.
        if (caps != null) {
            // The row and its tip text are toggled together so a tip never shows without its row.
            if (caps.getSupDisableSensor()) {
                findView(arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(arc_part_ll_enabled).setVisibility(View.GONE);
                findView(arc_part_enable_tip).setVisibility(View.GONE);
            }
            if (caps.getSupDisableLed()) {
                findView(arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
                findView(arc_part_led_tip).setVisibility(View.VISIBLE);
            } else {
                findView(arc_part_rl_led_indicator).setVisibility(View.GONE);
                findView(arc_part_led_tip).setVisibility(View.GONE);
            }
        } else {
            findView(arc_part_ll_enabled).setVisibility(View.GONE);
            findView(arc_part_enable_tip).setVisibility(View.GONE);

            findView(arc_part_rl_led_indicator).setVisibility(View.GONE);
            findView(arc_part_led_tip).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Each id here must exist in page_arc_wireless, since findView is used with no null check.
        bindClick(arc_part_ll_edit);//名称
        bindClick(arc_part_ll_allocation_area);//配置防区
        bindClick(arc_part_ll_enabled);//启用状态
        bindClick(arc_part_iv_defence_switch);//防区布撤防
        bindClick(arc_part_iv_home_mode_switch);//在家模式防区
        bindClick(arc_part_iv_mode_home_start_switch);//在家模式启动
        bindClick(arc_part_ll_delayed_time);//延时防区
        bindClick(arc_part_iv_alarm_linkage_signal_switch);//声光信号
        bindClick(arc_part_iv_alarm_linkage_video_switch);//录像
        bindClick(arc_part_iv_led_indicator_switch);//LED指示灯
        bindClick(arc_part_rl_single_intensity_check);//单独强度检测
        bindClick(arc_part_ll_cloud_upgrade);//云升级
        bindClick(arc_part_ll_type);//NC/NO
        bindClick(arc_part_ll_alarm_type);//防区类型
        bindClick(arc_part_ll_sensor_type);//输入类型
        bindClick(arc_part_rl_detector_test);//探测器测试
        bindClick(arc_part_ll_launch_power);//发射功率
        bindClick(device_function_delete);//删除设备
        bindClick(arc_part_ll_video_channel);//视频通道
        bindClick(temp_alarm);//温度报警
        bindClick(arc_part_rl_external_input);//外部输入
        bindClick(gateway_user_manual);//用户手册
    }

    /**
     * Fills every row from info with no null check on info itself. The order of the blocks
     * matters, because later blocks overwrite the enabled, alpha and selected state set by earlier
     * ones.
     */
    @Override
    public void bindPartInfo(ArcPartInfo info) {

        ((TextView) findView(arc_part_tv_edit_value)).setText(info.getName());

        TextView enabledTv = (TextView) findView(arc_part_tv_enabled_value);
        TextView enableTipTv = (TextView) findView(arc_part_enable_tip_tv);
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing status
        // shows the same texts as "0". Any other non-empty value, such as "5", leaves both texts
        // unchanged.
        if (!TextUtils.isEmpty(info.getSmartDevStatus())) {
            if ("0".equals(info.getSmartDevStatus())) {
                enabledTv.setText(StringRes.enable_value_open);
                enableTipTv.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(info.getSmartDevStatus())) {
                enabledTv.setText(StringRes.enable_value_exclude_dismantle);
                enableTipTv.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(info.getSmartDevStatus())) {
                enabledTv.setText(StringRes.enable_value_close);
                enableTipTv.setText(StringRes.enable_tip_value_close);
            }
        } else {
            enabledTv.setText(StringRes.enable_value_open);
            enableTipTv.setText(StringRes.enable_tip_value_open);
        }

        // This reference is reused by the alarm-type and input-type blocks below, which may
        // override the selection made here.
        View defenceSwitch = findView(arc_part_iv_defence_switch);
        if (info.isFullDayAlarm()) {
            defenceSwitch.setSelected(true);
        } else {
            defenceSwitch.setSelected(false);
        }

        View homeModeSwitch = findView(arc_part_iv_home_mode_switch);
        // The switch is on only when the profile is non-null and contains "AtHome"; a null profile
        // counts as off.
        if (info.getArmProfile() != null && info.getArmProfile().contains("AtHome")) {
            homeModeSwitch.setSelected(true);
        } else {
            homeModeSwitch.setSelected(false);
        }

        findView(arc_part_iv_mode_home_start_switch).setSelected(info.getDelayEnable());

        // The signal switch is on only when the list's first element is -1. A null or empty list,
        // or a first value of 0, turns it off.
        if (info.getBellEnable() != null && info.getBellEnable().size() > 0 && info.getBellEnable().get(0) == -1) {
            findView(arc_part_iv_alarm_linkage_signal_switch).setSelected(true);
        } else {
            findView(arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
        }

        findView(arc_part_iv_alarm_linkage_video_switch).setSelected(isVideoLinkageEnabled());

        findView(arc_part_iv_led_indicator_switch).setSelected(info.getLedEnable());

        // Any value other than "NC" or "NO", null included, leaves the previous label in place.
        if ("NC".equals(info.getSensorType())) {
            ((TextView) findView(arc_part_tv_type_value)).setText(StringRes.common_close);
        } else if ("NO".equals(info.getSensorType())) {
            ((TextView) findView(arc_part_tv_type_value)).setText(StringRes.common_open);
        }

        // Only "Intrusion" leaves the defence switch usable and keeps its fullDayAlarm selection.
        // The other four types force it selected, disable it and dim it to half alpha.
        if ("Intrusion".equals(info.getAlarmType())) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_intrusion);
            defenceSwitch.setEnabled(true);
            defenceSwitch.setAlpha(1F);
        } else if ("Fire".equals(info.getAlarmType())) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_fire);
            defenceSwitch.setSelected(true);
            defenceSwitch.setEnabled(false);
            defenceSwitch.setAlpha(0.5F);
        } else if ("Medical".equals(info.getAlarmType())) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_medical);
            defenceSwitch.setSelected(true);
            defenceSwitch.setEnabled(false);
            defenceSwitch.setAlpha(0.5F);
        } else if ("Panic".equals(info.getAlarmType())) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_panic);
            defenceSwitch.setSelected(true);
            defenceSwitch.setEnabled(false);
            defenceSwitch.setAlpha(0.5F);
        } else if ("Gas".equals(info.getAlarmType())) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_gas);
            defenceSwitch.setSelected(true);
            defenceSwitch.setEnabled(false);
            defenceSwitch.setAlpha(0.5F);
        }

        // Runs after the alarm-type block, so "Tamper" wins. For example, Intrusion first enables
        // the switch at full alpha, then Tamper disables it and dims both it and the alarm-type
        // row.
        if ("Tamper".equals(info.getInputType())) {
            ((TextView) findView(arc_part_tv_sensor_type_value)).setText(StringRes.input_type_tamper);
            findView(arc_part_iv_defence_switch).setEnabled(false);
            findView(arc_part_ll_alarm_type).setEnabled(false);
            defenceSwitch.setAlpha(0.5F);
            findView(arc_part_ll_alarm_type).setAlpha(0.5f);
        } else if ("Sensor".equals(info.getInputType())) {
            ((TextView) findView(arc_part_tv_sensor_type_value)).setText(StringRes.input_type_sensor);
            // Under "Sensor" the switch is re-enabled only for Intrusion, so a Fire part stays
            // disabled from the block above.
            if ("Intrusion".equals(info.getAlarmType())) {
                findView(arc_part_iv_defence_switch).setEnabled(true);
                defenceSwitch.setAlpha(1F);
            }
            findView(arc_part_ll_alarm_type).setEnabled(true);
            findView(arc_part_ll_alarm_type).setAlpha(1f);
        }

        // Codes 0, 1 and 3 map to the auto, low and high labels. Any other value, 2 included,
        // leaves the label unchanged.
        if (info.getRssi() == 0) {
            ((TextView) findView(arc_part_tv_wireless_type_value)).setText(StringRes.fun_alarm_trigger_auto);
        } else if (info.getRssi() == 1) {
            ((TextView) findView(arc_part_tv_wireless_type_value)).setText(StringRes.device_function_ring_volume_config_low);
        } else if (info.getRssi() == 3) {
            ((TextView) findView(arc_part_tv_wireless_type_value)).setText(StringRes.device_function_ring_volume_config_high);
        }
        String sensorCaps = info.getSensorCaps();
        // The JSON is parsed on every bind. A null result counts as no over-temperature alarm
        // support.
        SensorCaps caps = Gsoner.getInstance().fromJson(sensorCaps, SensorCaps.class);
        boolean isAlarm = caps != null && caps.getSupportOverTemperatureAlarm();
        // The row is only made visible here and is not hidden again, so its hidden state comes
        // from elsewhere when support is absent.
        if (isAlarm) {
            findView(temp_alarm).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean upgradeAvailable) {
        // This guard and the matching ones below let callers invoke updates before the layout
        // exists or after it is gone, at which point the call does nothing.
        if (getContentView() == null) {
            return;
        }

        ((TextView) findView(arc_part_tv_cloud_upgrade_value)).setText(upgradeAvailable ?
                StringRes.device_function_upgrade_has_new :
                StringRes.device_function_upgrade_no_new);
    }

    @Override
    public void toggleLinkageSignal() {
        if (getContentView() == null) {
            return;
        }

        // Flips only the displayed state from its current value. Two calls in a row restore the
        // original look.
        View alarmSwitch = findView(arc_part_iv_alarm_linkage_signal_switch);
        alarmSwitch.setSelected(!alarmSwitch.isSelected());
    }

    @Override
    public void toggleAlarmLinkageVideo() {
        if (getContentView() == null) {
            return;
        }

        View videoSwitch = findView(arc_part_iv_alarm_linkage_video_switch);
        videoSwitch.setSelected(!videoSwitch.isSelected());
    }

    /**
     * Unlike bindPartInfo, choosing Intrusion here clears the defence selection. This method does
     * not check the current input type, so the switch is enabled even if the input type is Tamper.
     * It also has no content-view guard, so calling it without a layout reaches findView.
     */
    @Override
    public void setAlarmType(String alarmType) {
        if ("Intrusion".equals(alarmType)) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_intrusion);

            // Enabled is set before selected here, while the dimmed branches select first and then
            // disable, so every branch ends in a consistent look.
            findView(arc_part_iv_defence_switch).setEnabled(true);
            findView(arc_part_iv_defence_switch).setSelected(false);
            findView(arc_part_iv_defence_switch).setAlpha(1F);
        } else if ("Fire".equals(alarmType)) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_fire);

            findView(arc_part_iv_defence_switch).setSelected(true);
            findView(arc_part_iv_defence_switch).setEnabled(false);
            findView(arc_part_iv_defence_switch).setAlpha(0.5F);
        } else if ("Medical".equals(alarmType)) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_medical);

            findView(arc_part_iv_defence_switch).setSelected(true);
            findView(arc_part_iv_defence_switch).setEnabled(false);
            findView(arc_part_iv_defence_switch).setAlpha(0.5F);
        } else if ("Panic".equals(alarmType)) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_panic);

            findView(arc_part_iv_defence_switch).setSelected(true);
            findView(arc_part_iv_defence_switch).setEnabled(false);
            findView(arc_part_iv_defence_switch).setAlpha(0.5F);
        } else if ("Gas".equals(alarmType)) {
            ((TextView) findView(arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_gas);

            findView(arc_part_iv_defence_switch).setSelected(true);
            findView(arc_part_iv_defence_switch).setEnabled(false);
            findView(arc_part_iv_defence_switch).setAlpha(0.5F);
        }
    }

    /**
     * Shows the given text as is, replacing the has-new and no-new labels that
     * setCloudUpgradeAvailable writes into the same view.
     */
    @Override
    public void setCloudUpgradeVersion(String upgradeText) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(arc_part_tv_cloud_upgrade_value)).setText(upgradeText);
    }

    @Override
    public void toggleDefence() {
        if (getContentView() == null) {
            return;
        }

        // Flips the defence switch even while it is disabled for non-intrusion types, because only
        // the selected flag is changed.
        View modeDstSwitch = findView(arc_part_iv_defence_switch);
        modeDstSwitch.setSelected(!modeDstSwitch.isSelected());
    }

    @Override
    public void setName(String editValue) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(arc_part_tv_edit_value)).setText(editValue);
    }

    @Override
    public void setEnabledStatus(String status) {
        if (getContentView() == null) {
            return;
        }
        // Uses the same mapping as bindPartInfo: empty or null and "0" show the open texts, "1"
        // and "2" map to their own texts, and other values leave both unchanged.
        TextView enabledTv = (TextView) findView(arc_part_tv_enabled_value);
        TextView enableTipTv = (TextView) findView(arc_part_enable_tip_tv);
        if (!TextUtils.isEmpty(status)) {
            if ("0".equals(status)) {
                enabledTv.setText(StringRes.enable_value_open);
                enableTipTv.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(status)) {
                enabledTv.setText(StringRes.enable_value_exclude_dismantle);
                enableTipTv.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(status)) {
                enabledTv.setText(StringRes.enable_value_close);
                enableTipTv.setText(StringRes.enable_tip_value_close);
            }
        } else {
            enabledTv.setText(StringRes.enable_value_open);
            enableTipTv.setText(StringRes.enable_tip_value_open);
        }
    }

    @Override
    public void toggleModeHomeStart() {
        if (getContentView() == null) {
            return;
        }
        // This is the home-mode start switch, bound from getDelayEnable, not the home-mode
        // membership switch flipped by toggleHomeMode.
        View homeModeSwitch = findView(arc_part_iv_mode_home_start_switch);
        homeModeSwitch.setSelected(!homeModeSwitch.isSelected());
    }

    @Override
    public void toggleHomeMode() {
        if (getContentView() == null) {
            return;
        }
        // Flips the switch bound from the arm profile's "AtHome" check.
        View modeSwitch = findView(arc_part_iv_home_mode_switch);
        modeSwitch.setSelected(!modeSwitch.isSelected());
    }

    /**
     * alarmType is passed in because Sensor re-enables the defence switch only for Intrusion.
     * Other types keep the disabled state set by setAlarmType or bindPartInfo.
     */
    @Override
    public void setInputType(String inputType, String alarmType) {
        if ("Tamper".equals(inputType)) {
            ((TextView) findView(arc_part_tv_sensor_type_value)).setText(StringRes.input_type_tamper);

            findView(arc_part_iv_defence_switch).setEnabled(false);
            findView(arc_part_iv_defence_switch).setAlpha(0.5F);

            // Tamper also locks the alarm-type row, so its click target is disabled until the
            // input type returns to Sensor.
            findView(arc_part_ll_alarm_type).setEnabled(false);
            findView(arc_part_ll_alarm_type).setAlpha(0.5f);
        } else if ("Sensor".equals(inputType)) {
            ((TextView) findView(arc_part_tv_sensor_type_value)).setText(StringRes.input_type_sensor);
            if ("Intrusion".equals(alarmType)) {
                findView(arc_part_iv_defence_switch).setEnabled(true);
                findView(arc_part_iv_defence_switch).setAlpha(1F);
            }

            // The alarm-type row is always unlocked under Sensor, whatever the alarm type is.
            findView(arc_part_ll_alarm_type).setEnabled(true);
            findView(arc_part_ll_alarm_type).setAlpha(1f);
        }

    }

    @Override
    public void toggleLedIndicator() {
        if (getContentView() == null) {
            return;
        }
        // Flips only the shown state; the value first comes from getLedEnable in bindPartInfo.
        View ledSwitch = findView(arc_part_iv_led_indicator_switch);
        ledSwitch.setSelected(!ledSwitch.isSelected());
    }

    @Override
    public void setWirelessType(int wirelessType) {
        if (getContentView() == null) {
            return;
        }
        TextView wirelessTypeTv = (TextView) findView(arc_part_tv_wireless_type_value);
        // Uses the same code mapping as the rssi block in bindPartInfo, so a value of 2 leaves the
        // text unchanged.
        if (wirelessType == 0) {
            wirelessTypeTv.setText(StringRes.fun_alarm_trigger_auto);
        } else if (wirelessType == 1) {
            wirelessTypeTv.setText(StringRes.device_function_ring_volume_config_low);
        } else if (wirelessType == 3) {
            wirelessTypeTv.setText(StringRes.device_function_ring_volume_config_high);
        }
    }

    @Override
    public void setSensorType(String sensorType) {
        // Uses the same mapping as bindPartInfo: "NC" shows the close label, "NO" the open label,
        // and anything else changes nothing.
        if ("NC".equals(sensorType)) {
            ((TextView) findView(arc_part_tv_type_value)).setText(StringRes.common_close);
        } else if ("NO".equals(sensorType)) {
            ((TextView) findView(arc_part_tv_type_value)).setText(StringRes.common_open);
        }
    }
}
