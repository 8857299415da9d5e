/*
 * Fills a device settings page from device data and then keeps single rows of it current as
 * settings change. The ArcPartBase helpers findView, bindClick and getContentView do the view
 * work. initViews registers the tap targets, bindDeviceCaps shows or hides optional rows from
 * capability flags, and bindPartInfo writes the displayed values from an ArcPartInfo in one pass.
 * The setter and toggle methods later rewrite one row each, mapping status codes and numeric
 * levels to the same strings that bindPartInfo uses. Several of them return early when
 * getContentView() is null, so before a content view exists they change nothing.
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

/**
 * The page layout comes from getLayoutId, and the page content comes from whichever of the bind
 * and set methods ran last.
 */
public class ArcSingleButtonPart extends ArcPartBase {
    public ArcSingleButtonPart() {
        super();
        // Sets the inherited channelChooseText field to a fixed string for this part.
        channelChooseText = "ARD822-W2";
    }

    @Override
    public int getLayoutId() {
        // Returns the layout resource id that this part's views are looked up in through findView.
        return LayoutRes.page_arc_single_button ;
    }

    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
        // A null caps hides all three optional rows, the same result as a caps that reports no
        // support for either feature.
        if (caps != null) {
            // Sensor support controls two views together, the enabled row and its tip, so they can
            // never show apart. For example, sensor true and LED false shows the enabled row and
            // tip and hides the brightness row.
            if (caps.getSupDisableSensor()) {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            }
            // The LED flag decides the brightness row on its own, independent of the sensor flag
            // above.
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
        // Passes fourteen view ids to bindClick. The alarm-type row among them is set to GONE in
        // every bindPartInfo, and a GONE view receives no touches.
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
        bindClick(IdRes2.gateway_user_manual);
    }

    @Override
    public void bindPartInfo(ArcPartInfo info) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(info.getName());
        // In every branch below, the value label and its tip are set from the same status code, so
        // the two describe the same state.
        TextView enable = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView tiptv = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // status "0" open, "1" open excluding tamper, "2" closed; empty counts as open
        if (!TextUtils.isEmpty(info.getSmartDevStatus())) {
            // A non-empty code outside "0" to "2", for example "3", matches no branch and leaves
            // both TextViews with whatever they showed before.
            if ("0".equals(info.getSmartDevStatus())) {
                enable.setText(StringRes.enable_value_open);
                tiptv.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(info.getSmartDevStatus())) {
                enable.setText(StringRes.enable_value_exclude_dismantle);
                tiptv.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(info.getSmartDevStatus())) {
                enable.setText(StringRes.enable_value_close);
                tiptv.setText(StringRes.enable_tip_value_close);
            }
        } else {
            // Both a null status and an empty status reach this branch, because TextUtils.isEmpty
            // is true for either.
            enable.setText(StringRes.enable_value_open);
            tiptv.setText(StringRes.enable_tip_value_open);
        }
        // a first bell entry of -1 means the signal linkage is on
        if (info.getBellEnable() != null && info.getBellEnable().size() > 0 && info.getBellEnable().get(0) == -1) {
            findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(true);
        }else{
            // A null list, an empty list, or a first entry other than -1 all clear the selection.
            // For example, [5, -1] lands here because only index 0 is read. A previous bind's
            // state therefore never carries over.
            findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
        }
        // The video switch takes its state from isVideoLinkageEnabled() on the base class, not
        // from the info object.
        findView(IdRes2.arc_part_iv_alarm_linkage_video_switch).setSelected(isVideoLinkageEnabled());
        // Matching is exact and case-sensitive on five strings. A null or unknown type, for
        // example "fire", leaves the label unchanged, and equals on a literal cannot throw on
        // null.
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
        int brightness = info.getLedBrightnessLevel();
        // Only the levels 0, 1 and 3 have labels. A level of 2, or any other value, leaves the
        // brightness text as it was.
        if (brightness == 0) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.Solar_Load_Off);
        } else if (brightness == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.device_function_ring_volume_config_low);
        } else if (brightness == 3) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.device_function_ring_volume_config_high);
        }
        int pressingMode = info.getAntiMispress();
        // Mode 0, or any value other than 1 to 3, sets no text. Mode 2 shows the long-press label.
        if (pressingMode == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.preview_flashlight_off);
        } else if (pressingMode == 2) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.long_press);
        } else if (pressingMode == 3) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.double_press);
        }
        // Both of these rows are hidden on every bind whatever the data holds, so the alarm-type
        // text written above is never visible.
        findView(IdRes2.arc_part_ll_alarm_type).setVisibility(View.GONE);
        findView(IdRes2.scene_setting).setVisibility(View.GONE);

        // TextUtils.equals accepts null, so a missing operation mode simply sets nothing.
        if (TextUtils.equals(info.getOperationMode(), "Panic")) {
            ((TextView) findView(IdRes2.arc_part_tv_operate_mode_value)).setText(StringRes.text_mode_panic);
        } else if (TextUtils.equals(info.getOperationMode(), "Control")) {
            ((TextView) findView(IdRes2.arc_part_tv_operate_mode_value)).setText(StringRes.text_mode_control);
        }

        // INVISIBLE hides the icon but keeps its layout space, unlike the GONE used for the rows
        // above.
        findView(IdRes2.operation_iv).setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPreventPressingLevel(int mode) {
        // Uses the same 1 to 3 mapping as bindPartInfo, so a value changed later shows the same
        // label that a full bind would.
        if (mode == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.preview_flashlight_off);
        } else if (mode == 2) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.long_press);
        } else if (mode == 3) {
            ((TextView) findView(IdRes2.arc_part_tv_prevent_pressing_value)).setText(StringRes.double_press);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean hasNew) {
        // Returns before findView when no content view exists, so a call made before the page is
        // built is dropped rather than remembered.
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(hasNew ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
    }

    @Override
    public void toggleLinkageSignal() {
        if (getContentView() == null) {
            return;
        }
        // Flips only the switch's selected state and reads nothing from ArcPartInfo. The next
        // bindPartInfo replaces this state with the one derived from the bell list.
        View signal = findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
        signal.setSelected(!signal.isSelected());
    }

    @Override
    public void toggleAlarmLinkageVideo() {
        if (getContentView() == null) {
            return;
        }
        // Flips the selected state locally. A later bindPartInfo resets it from
        // isVideoLinkageEnabled().
        View video = findView(IdRes2.arc_part_iv_alarm_linkage_video_switch);
        video.setSelected(!video.isSelected());
    }

    @Override
    public void setAlarmType(String alarmType) {
        // Repeats the five-way mapping from bindPartInfo. An unmatched or null type leaves the
        // label unchanged.
        if ("Intrusion".equals(alarmType)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_intrusion);
        } else if ("Fire".equals(alarmType)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_fire);
        } else if ("Medical".equals(alarmType)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_medical);
        } else if ("Panic".equals(alarmType)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_panic);
        } else if ("Gas".equals(alarmType)) {
            ((TextView) findView(IdRes2.arc_part_tv_alarm_type_value)).setText(StringRes.alarm_type_gas);
        }
    }

    @Override
    public void setCloudUpgradeVersion(String st) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(st);
    }

    @Override
    public void setName(String value) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(value);
    }

    @Override
    public void setEnabledStatus(String status) {
        if (getContentView() == null) {
            return;
        }
        TextView enable = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView tiptv = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // Same code-to-text rules as bindPartInfo: a null or empty status shows the open texts,
        // and an unknown code changes nothing.
        if (!TextUtils.isEmpty(status)) {
            if ("0".equals(status)) {
                enable.setText(StringRes.enable_value_open);
                tiptv.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(status)) {
                enable.setText(StringRes.enable_value_exclude_dismantle);
                tiptv.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(status)) {
                enable.setText(StringRes.enable_value_close);
                tiptv.setText(StringRes.enable_tip_value_close);
            }
        } else {
            enable.setText(StringRes.enable_value_open);
            tiptv.setText(StringRes.enable_tip_value_open);
        }
    }

    @Override
    public void setLedBrightness(int value) {
        // Same mapping as bindPartInfo: 0 is off, 1 is low and 3 is high, and every other value
        // keeps the current text.
        if (value == 0) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.Solar_Load_Off);
        } else if (value == 1) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.device_function_ring_volume_config_low);
        } else if (value == 3) {
            ((TextView) findView(IdRes2.arc_part_tv_led_brightness_value)).setText(StringRes.device_function_ring_volume_config_high);
        }
    }

}
