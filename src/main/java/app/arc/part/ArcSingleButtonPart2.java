/*
 * Drives the settings page of a single-button part that runs in either a "Panic" or a "Control"
 * operation mode. bindDeviceCaps shows the enable row and the LED brightness row according to the
 * device capabilities, and initViews wires clicks for every interactive row. bindPartInfo fills
 * the name, enable status, both alarm-linkage switches, alarm type, LED brightness and
 * anti-mispress level, then finishes with setOperationMode. setOperationMode sets the mode label
 * and, through updateVisibilityForMode, swaps between the alarm rows shown in Panic mode and the
 * scene setting shown in Control mode. Some setters return early while getContentView() is null,
 * and the alarm type, brightness and anti-mispress setters have no such check.
 */
package app.arc.part;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

public class ArcSingleButtonPart2 extends ArcPartBase {

    {
        // The instance initializer runs after the ArcPartBase constructor, so each instance
        // carries this channelChooseText once it has been built.
        channelChooseText = "ARD821-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_single_button;
    }

    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
        // A null caps object hides all three optional views, the same result as a device that
        // supports neither feature.
        if (caps != null) {
            if (caps.getSupDisableSensor()) {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            }
            // Here the LED capability gates a single brightness row with no tip text, unlike the
            // LED indicator row plus tip on the repeater page.
            if (caps.getSupDisableLed()) {
                findView(IdRes2.arc_part_ll_led_brightness).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_ll_led_brightness).setVisibility(View.GONE);
            }
        } else {
            findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
            findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            findView(IdRes2.arc_part_ll_led_brightness).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // The registered ids include the operation mode row, the scene setting and the Panic-only
        // rows. Mode-dependent rows are registered whether or not updateVisibilityForMode later
        // hides them.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_video_switch);
        bindClick(IdRes2.arc_part_ll_video_channel);
        bindClick(IdRes2.arc_part_ll_alarm_type);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_led_brightness);
        bindClick(IdRes2.arc_part_ll_prevent_pressing);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.arc_part_rl_emergency_check);
        bindClick(IdRes2.arc_part_ll_operate_mode);
        bindClick(IdRes2.gateway_user_manual);
        bindClick(IdRes2.scene_setting);
    }

    @Override
    public void bindPartInfo(ArcPartInfo info) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(info.getName());
        // No getContentView() check is made here, so the views must already be inflated before
        // this method is called.
        TextView value = (TextView)findView(IdRes2.arc_part_tv_enabled_value);
        TextView tip = (TextView)findView(IdRes2.arc_part_enable_tip_tv);
        // Code "0" maps to open, "1" to exclude dismantle and "2" to close. Null or empty shows
        // open, and any other code keeps the previous texts.
        if(!TextUtils.isEmpty(info.getSmartDevStatus())){
            if ("0".equals(info.getSmartDevStatus())) {
                value.setText(StringRes.enable_value_open);
                tip.setText(StringRes.enable_tip_value_open);
            }else if("1".equals(info.getSmartDevStatus())) {
                value.setText(StringRes.enable_value_exclude_dismantle);
                tip.setText(StringRes.enable_tip_value_exclude_dismantle);
            }else if("2".equals(info.getSmartDevStatus())) {
                value.setText(StringRes.enable_value_close);
                tip.setText(StringRes.enable_tip_value_close);
            }
            
        }else{
            value.setText(StringRes.enable_value_open);
            tip.setText(StringRes.enable_tip_value_open);
        }
        // The signal-linkage switch is on only when the bell list is non-null, non-empty and its
        // first entry is -1. For example, [-1, 3] turns it on, while [2] or an empty list turns it
        // off, and entries after the first are never read.
        if(info.getBellEnable() != null && info.getBellEnable().size() > 0 && info.getBellEnable().get(0) == -1) {
            ((View) findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch)).setSelected(true);
        } else {
            ((View) findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch)).setSelected(false);
        }
        ((View) findView(IdRes2.arc_part_iv_alarm_linkage_video_switch))
                .setSelected(isVideoLinkageEnabled());
        // Alarm types compare case-sensitively, so only the exact values Intrusion, Fire, Medical,
        // Panic and Gas change the label. An input such as "fire" or null leaves the label as it
        // was, and this "Panic" is an alarm type, not the operation mode.
        if ("Intrusion".equals(info.getAlarmType())) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_intrusion);
        } else if ("Fire".equals(info.getAlarmType())) {
             ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_fire);
        } else if ("Medical".equals(info.getAlarmType())) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_medical);
        } else if ("Panic".equals(info.getAlarmType())) {
             ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_panic);
        } else if ("Gas".equals(info.getAlarmType())) {
             ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_gas);
        }
        // LED brightness 0 shows an off string, 1 shows low and 3 shows high. A level of 2 or any
        // other value keeps the current label, and the low and high strings are the same ones the
        // launch power rows use.
        int ledBrightness = info.getLedBrightnessLevel();
        if (ledBrightness == 0) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.Solar_Load_Off);
        } else if (ledBrightness == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value))
                    .setText(StringRes
                            .device_function_ring_volume_config_low);
        } else if (ledBrightness == 3) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value))
                    .setText(StringRes
                            .device_function_ring_volume_config_high);
        }
        // Anti-mispress level 1 shows an off string, 2 shows long press and 3 shows double press.
        // The scale starts at 1, so 0 or any unlisted value leaves the label unchanged.
        int preventPressingLevel = info.getAntiMispress();
        if (preventPressingLevel == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.preview_flashlight_off);
        } else if (preventPressingLevel == 2) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.long_press);
        } else if (preventPressingLevel == 3) {
             ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.double_press);
        }
        // The label and the row visibility follow the same mode string.
        setOperationMode(info.getOperationMode());
    }

    /**
     * Only the exact strings "Panic" and "Control" change anything, and the two branches mirror
     * each other. Panic shows the emergency check, both linkage rows, the video channel row and
     * its tip, and the alarm type, and it hides the scene setting; Control does the reverse. Null
     * or any other mode leaves every row as the layout or an earlier call set it. There is no
     * content-view check here, because setOperationMode, its only caller, checks first.
     */
    private void updateVisibilityForMode(String mode) {
        if (TextUtils.equals(mode, "Panic")) {
            findView(IdRes2.arc_part_rl_emergency_check).setVisibility(View.VISIBLE);
            findView(IdRes2.arc_part_rl_alarm_linkage_signal).setVisibility(View.VISIBLE);
            findView(IdRes2.arc_part_rl_alarm_linkage_video).setVisibility(View.VISIBLE);
            findView(IdRes2.arc_part_ll_video_channel).setVisibility(View.VISIBLE);
            findView(IdRes2.arc_part_ll_video_channel_tip).setVisibility(View.VISIBLE);
            findView(IdRes2.arc_part_ll_alarm_type).setVisibility(View.VISIBLE);
            findView(IdRes2.scene_setting).setVisibility(View.GONE);
        } else if (TextUtils.equals(mode, "Control")) {
            findView(IdRes2.arc_part_rl_emergency_check).setVisibility(View.GONE);
            findView(IdRes2.arc_part_rl_alarm_linkage_signal).setVisibility(View.GONE);
            findView(IdRes2.arc_part_rl_alarm_linkage_video).setVisibility(View.GONE);
            findView(IdRes2.arc_part_ll_video_channel).setVisibility(View.GONE);
            findView(IdRes2.arc_part_ll_video_channel_tip).setVisibility(View.GONE);
            findView(IdRes2.arc_part_ll_alarm_type).setVisibility(View.GONE);
            findView(IdRes2.scene_setting).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPreventPressingLevel(int level) {
        // This uses the same level table as the anti-mispress mapping in bindPartInfo. It has no
        // getContentView() check, so it relies on the page views already existing.
        if (level == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.preview_flashlight_off);
        } else if (level == 2) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.long_press);
        } else if (level == 3) {
             ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.double_press);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean hasNew) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value))
                .setText(hasNew ? StringRes.device_function_upgrade_has_new
                        : StringRes.device_function_upgrade_no_new);
    }

    @Override
    public void toggleLinkageSignal() {
        // The selected flag is flipped in place, so the result depends on the current view state
        // rather than on the bell list bindPartInfo read.
        if (getContentView() == null) {
            return;
        }
        View iv = findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
        iv.setSelected(!iv.isSelected());
    }

    @Override
    public void toggleAlarmLinkageVideo() {
        if (getContentView() == null) {
            return;
        }
        // The video switch is flipped from its own current state, which bindPartInfo seeded from
        // isVideoLinkageEnabled().
        View iv = findView(IdRes2.arc_part_iv_alarm_linkage_video_switch);
        iv.setSelected(!iv.isSelected());
    }

    @Override
    public void setAlarmType(String text) {
        // This is the same case-sensitive table as in bindPartInfo, so unknown or null types leave
        // the label unchanged. No content-view check runs before the lookup.
        if ("Intrusion".equals(text)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_intrusion);
        } else if ("Fire".equals(text)) {
             ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_fire);
        } else if ("Medical".equals(text)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_medical);
        } else if ("Panic".equals(text)) {
             ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_panic);
        } else if ("Gas".equals(text)) {
             ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_gas);
        }
    }

    /**
     * The version string replaces the has-new or no-new text in the same cloud-upgrade view.
     */
    @Override
    public void setCloudUpgradeVersion(String text) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value))
                .setText(text);
    }

    @Override
    public void setName(String text) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_edit_value))
                .setText(text);
    }

    @Override
    public void setEnabledStatus(String status) {
        if (getContentView() == null) {
            return;
        }
        TextView value = (TextView)findView(IdRes2.arc_part_tv_enabled_value);
        TextView tip = (TextView)findView(IdRes2.arc_part_enable_tip_tv);
        // The table matches bindPartInfo: null or empty falls back to open, and codes outside "0",
        // "1" and "2" change nothing.
        if(!TextUtils.isEmpty(status)){
            if ("0".equals(status)) {
                value.setText(StringRes.enable_value_open);
                tip.setText(StringRes.enable_tip_value_open);
            }else if("1".equals(status)) {
                value.setText(StringRes.enable_value_exclude_dismantle);
                tip.setText(StringRes.enable_tip_value_exclude_dismantle);
            }else if("2".equals(status)) {
                value.setText(StringRes.enable_value_close);
                tip.setText(StringRes.enable_tip_value_close);
            }
            
        }else{
            value.setText(StringRes.enable_value_open);
            tip.setText(StringRes.enable_tip_value_open);
        }
    }

    @Override
    public void setLedBrightness(int level) {
        // Level 0 shows off, 1 shows low and 3 shows high, and level 2 keeps the current text. No
        // getContentView() check is made first.
        if (level == 0) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.Solar_Load_Off);
        } else if (level == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value))
                    .setText(StringRes
                            .device_function_ring_volume_config_low);
        } else if (level == 3) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value))
                    .setText(StringRes
                            .device_function_ring_volume_config_high);
        }
    }

    @Override
    public void setOperationMode(String mode) {
        if (getContentView() == null) {
            return;
        }
        // Null or an unknown mode leaves the label unchanged. The visibility update still runs
        // afterwards and also changes nothing for such input.
        if (TextUtils.equals(mode, "Panic")) {
            ((TextView) findView(IdRes2.arc_part_tv_operate_mode_value)).setText(StringRes.text_mode_panic);
        } else if (TextUtils.equals(mode, "Control")) {
            ((TextView) findView(IdRes2.arc_part_tv_operate_mode_value)).setText(StringRes.text_mode_control);
        }
        // The visibility update runs after the label so both reflect the same mode string. In this
        // class it is the only path to updateVisibilityForMode, so a mode change that bypassed
        // setOperationMode would leave the rows of the old mode visible.
        updateVisibilityForMode(mode);
    }
}
