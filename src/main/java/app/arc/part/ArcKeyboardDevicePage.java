/*
 * Shows a keypad alarm part's settings on its page and updates single values as they change. The
 * constructor sets channelChooseText, bindDeviceCaps decides whether the enable row and its tip
 * are visible, initViews passes the tappable rows to bindClick, and bindPartInfo fills name,
 * status, power, brightness, volume, lock state and the temperature alarm row from one
 * ArcPartInfo. After that, each setter rewrites one label or switch. Only some setters check
 * getContentView first. setDefenceWithoutPsw, setLedBrightness and setRingVolume call findView
 * directly, so they rely on the page's view already existing.
 */
package app.arc.part;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.SensorCaps;

import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

public class ArcKeyboardDevicePage extends ArcPartBase {
    public ArcKeyboardDevicePage() {
        channelChooseText = "ARK30T-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_keyboard;
    }

    @Override
    public void bindDeviceCaps(DeviceCaps deviceCaps) {
        // the enable row is only shown when the device can disable the sensor
        if (deviceCaps != null) {
            if (deviceCaps.getSupDisableSensor()) {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            }
        } else {
            // With no capability data at all, the row and its tip are hidden, the same as when
            // disabling is unsupported.
            findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
            findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Ids handed to bindClick. temp_alarm is bound here, while its visibility is only set
        // later in bindPartInfo.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.arc_part_rl_keyboard_alarm);
        bindClick(IdRes2.arc_part_ll_control);
        bindClick(IdRes2.arc_part_ll_keyboard_lock);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_rl_card);
        bindClick(IdRes2.arc_part_ll_bright);
        bindClick(IdRes2.arc_part_ll_volume);
        bindClick(IdRes2.arc_part_iv_defence_without_psw_switch);
        bindClick(IdRes2.temp_alarm);
        bindClick(IdRes2.gateway_user_manual);
    }

    /**
     * Fills the page from one ArcPartInfo without a getContentView check, so the views must
     * already be in place.
     */
    @Override
    public void bindPartInfo(ArcPartInfo arcPartInfo) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(arcPartInfo.getName());

        TextView deviceEnableValueText = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView deviceEnableValueTipText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // Status "0", "1" and "2" map to open, tamper excluded and closed. A null or empty status
        // shows open, and any other code leaves both texts untouched.
        if (!TextUtils.isEmpty(arcPartInfo.getSmartDevStatus())) {
            if ("0".equals(arcPartInfo.getSmartDevStatus())) {
                deviceEnableValueText.setText(StringRes.enable_value_open);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(arcPartInfo.getSmartDevStatus())) {
                deviceEnableValueText.setText(StringRes.enable_value_exclude_dismantle);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(arcPartInfo.getSmartDevStatus())) {
                deviceEnableValueText.setText(StringRes.enable_value_close);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_close);
            }
        } else {
            deviceEnableValueText.setText(StringRes.enable_value_open);
            deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
        }
        // Launch power is written into the wireless type label: 0 shows auto, 1 low and 3 high,
        // and anything else keeps the old text.
        TextView tv_wireless_type_value = (TextView) findView(IdRes2.arc_part_tv_wireless_type_value);
        findView(IdRes2.arc_part_iv_defence_without_psw_switch).setSelected(arcPartInfo.getArmingWithoutPassword());
        if (arcPartInfo.getRssi() == 0) {
            tv_wireless_type_value.setText(StringRes.fun_alarm_trigger_auto);
        } else if (arcPartInfo.getRssi() == 1) {
            tv_wireless_type_value.setText(StringRes.device_function_ring_volume_config_low);
        } else if (arcPartInfo.getRssi() == 3) {
            tv_wireless_type_value.setText(StringRes.device_function_ring_volume_config_high);
        }
        int brightLevel = arcPartInfo.getLedBrightnessLevel();
        TextView tv_bright_value = (TextView) findView(IdRes2.arc_part_tv_bright_value);
        // Brightness and volume share one mapping: 0 is off, 1 is low and 3 is high. A level of 2
        // matches nothing and keeps the previous label.
        if (brightLevel == 0) {
            tv_bright_value.setText(StringRes.Solar_Load_Off);
        } else if (brightLevel == 1) {
            tv_bright_value.setText(StringRes.device_function_ring_volume_config_low);
        } else if (brightLevel == 3) {
            tv_bright_value.setText(StringRes.device_function_ring_volume_config_high);
        }

        int volume = arcPartInfo.getVolume();
        TextView tv_volume_value = (TextView) findView(IdRes2.arc_part_tv_volume_value);
        if (volume == 0) {
            tv_volume_value.setText(StringRes.Solar_Load_Off);
        } else if (volume == 1) {
            tv_volume_value.setText(StringRes.device_function_ring_volume_config_low);
        } else if (volume == 3) {
            tv_volume_value.setText(StringRes.device_function_ring_volume_config_high);
        }

        // Only lock state 2 writes the locked text. Any other state leaves the label as it was, so
        // a rebind after unlocking does not reset it here.
        if (arcPartInfo.getLockState() == 2) {
            TextView tv_keyboard_lock_value = (TextView) findView(IdRes2.arc_part_tv_keyboard_lock_value);
            tv_keyboard_lock_value.setText(StringRes.arc_keyboard_lock);
        }

        // Sensor capabilities arrive as a JSON string and are parsed with Gsoner into SensorCaps.
        // The temperature alarm row is shown only when parsing yields an object whose
        // over-temperature flag is set, and this method never hides it.
        String sensorCaps = arcPartInfo.getSensorCaps();
        SensorCaps sc = Gsoner.getInstance().fromJson(sensorCaps, SensorCaps.class);
        if (sc != null && sc.getSupportOverTemperatureAlarm()) {
            findView(IdRes2.temp_alarm).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets the arming-without-password switch to the given state directly, with no getContentView
     * check, unlike the name and status setters.
     */
    @Override
    public void setDefenceWithoutPsw(boolean status) {
        findView(IdRes2.arc_part_iv_defence_without_psw_switch).setSelected(status);
    }

    @Override
    public void setName(String name) {
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(name);
        }
    }

    @Override
    public void setCloudUpgradeVersion(String value) {
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(value);
        }
    }

    /**
     * Shares its TextView with setCloudUpgradeVersion, so the later of the two calls decides the
     * shown text.
     */
    @Override
    public void setCloudUpgradeAvailable(boolean upgradeStatus) {
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(upgradeStatus ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
        }
    }


    @Override
    public void setEnabledStatus(String status) {
        if (getContentView() != null) {
            TextView deviceEnableValueText = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
            TextView deviceEnableValueTipText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
            // Same status mapping as bindPartInfo. The whole update is skipped when no content
            // view exists.
            if (!TextUtils.isEmpty(status)) {
                if ("0".equals(status)) {
                    deviceEnableValueText.setText(StringRes.enable_value_open);
                    deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
                } else if ("1".equals(status)) {
                    deviceEnableValueText.setText(StringRes.enable_value_exclude_dismantle);
                    deviceEnableValueTipText.setText(StringRes.enable_tip_value_exclude_dismantle);
                } else if ("2".equals(status)) {
                    deviceEnableValueText.setText(StringRes.enable_value_close);
                    deviceEnableValueTipText.setText(StringRes.enable_tip_value_close);
                }
            } else {
                deviceEnableValueText.setText(StringRes.enable_value_open);
                deviceEnableValueTipText.setText(StringRes.enable_tip_value_open);
            }
        }
    }

    /**
     * Uses the brightness mapping from bindPartInfo. For example, level 1 shows the low label and
     * level 2 changes nothing. No getContentView check is made first.
     */
    @Override
    public void setLedBrightness(int level) {
        TextView tv_bright_value = (TextView) findView(IdRes2.arc_part_tv_bright_value);
        if (level == 0) {
            tv_bright_value.setText(StringRes.Solar_Load_Off);
        } else if (level == 1) {
            tv_bright_value.setText(StringRes.device_function_ring_volume_config_low);
        } else if (level == 3) {
            tv_bright_value.setText(StringRes.device_function_ring_volume_config_high);
        }
    }

    /**
     * Uses the volume mapping from bindPartInfo. For example, level 0 shows off and level 3 shows
     * high, and the view is looked up without a getContentView check.
     */
    @Override
    public void setRingVolume(int level) {
        TextView tv_volume_value = (TextView) findView(IdRes2.arc_part_tv_volume_value);
        if (level == 0) {
            tv_volume_value.setText(StringRes.Solar_Load_Off);
        } else if (level == 1) {
            tv_volume_value.setText(StringRes.device_function_ring_volume_config_low);
        } else if (level == 3) {
            tv_volume_value.setText(StringRes.device_function_ring_volume_config_high);
        }
    }

    /**
     * Writes to the wireless type label, just as bindPartInfo does. Level 0 shows auto, and a
     * level of 2 changes nothing.
     */
    @Override
    public void setLaunchPowerLevel(int level) {
        if (getContentView() != null) {
            TextView tv_wireless_type_value = (TextView) findView(IdRes2.arc_part_tv_wireless_type_value);
            if (level == 0) {
                tv_wireless_type_value.setText(StringRes.fun_alarm_trigger_auto);
            } else if (level == 1) {
                tv_wireless_type_value.setText(StringRes.device_function_ring_volume_config_low);
            } else if (level == 3) {
                tv_wireless_type_value.setText(StringRes.device_function_ring_volume_config_high);
            }
        }
    }
}
