/*
 * Fills and updates the settings page of a repeater-type part. getLayoutId names the page layout,
 * initViews passes each clickable row id to bindClick, and bindDeviceCaps shows or hides the
 * enable and LED rows from the device capabilities. bindPartInfo then writes the name, enable
 * status, LED switch and launch power into the views. The set and toggle methods later refresh
 * single views after a change, and each of them returns early while getContentView() is null.
 * Enable status and launch power use the same code-to-string tables in the bind path and the set
 * path, so a change to one table has to be copied to the other.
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

public class ArcRepeaterPart extends ArcPartBase {

    {
        // The instance initializer runs after the ArcPartBase constructor returns, so every
        // ArcRepeaterPart holds this string in the inherited channelChooseText once construction
        // ends.
        channelChooseText = "ARA43-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_repeater;
    }

    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
        // A null caps object hides both optional rows, just as a device that reports neither
        // capability would.
        if (caps != null) {
            boolean supportDisableSensor = caps.getSupDisableSensor();
            // The enable row and its tip always switch visibility together, so neither one is ever
            // shown without the other.
            if (supportDisableSensor) {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(IdRes2.arc_part_ll_enabled).setVisibility(View.GONE);
                findView(IdRes2.arc_part_enable_tip).setVisibility(View.GONE);
            }
            boolean supportDisableLED = caps.getSupDisableLed();
            // The LED indicator row and its tip text are paired in the same way as the enable row
            // and its tip.
            if (supportDisableLED) {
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
        // Each interactive row and switch of this layout is handed to bindClick, including the LED
        // switch itself and the delete, peripheral match and user manual entries.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.arc_part_peripheral_match);
        bindClick(IdRes2.gateway_user_manual);
    }

    @Override
    public void bindPartInfo(ArcPartInfo info) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(info.getName());
        // Unlike the setters below, this method has no getContentView() check, so the page views
        // must already exist when it is called.
        TextView value = (TextView)findView(IdRes2.arc_part_tv_enabled_value);
        TextView tip = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // Enable status codes map as follows: "0" is open, "1" is exclude dismantle and "2" is
        // close. Null or empty falls back to open, while any other non-empty code such as "5"
        // leaves both texts as they were.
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
        ((TextView) findView(IdRes2.arc_part_led_tip_tv)).setText(StringRes
                .led_tip_description);
        ((View) findView(IdRes2.arc_part_iv_led_indicator_switch))
                .setSelected(info.getLedEnable());
        // Launch power comes from getRssi: 0 shows the auto string, 1 shows low and 3 shows high.
        // A value of 2 or anything else leaves the label with whatever text the layout or an
        // earlier call gave it.
        TextView launchPowerLevel = (TextView) findView(IdRes2
                .arc_part_tv_launch_power_value);
        if (info.getRssi() == 0) {
            launchPowerLevel.setText(StringRes.fun_alarm_trigger_auto);
        } else if (info.getRssi() == 1) {
            launchPowerLevel.setText(StringRes
                    .device_function_ring_volume_config_low);
        } else if (info.getRssi() == 3) {
            launchPowerLevel.setText(StringRes
                    .device_function_ring_volume_config_high);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean hasNew) {
        // The call returns early while no content view exists, and every later setter and toggle
        // in this class has the same guard.
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value))
                .setText(hasNew ? StringRes.device_function_upgrade_has_new
                        : StringRes.device_function_upgrade_no_new);
    }

    /**
     * This writes into the same view as setCloudUpgradeAvailable, so whichever of the two
     * cloud-upgrade setters runs last decides what is shown.
     */
    @Override
    public void setCloudUpgradeVersion(String text) {
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value))
                .setText(text);
    }

    /**
     * Only the name label changes here; bindPartInfo fills the same view from info.getName().
     */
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
        // The mapping is the same as in bindPartInfo: null or empty shows open, and codes other
        // than "0", "1" and "2" leave both texts untouched.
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
    public void toggleLedIndicator() {
        if (getContentView() == null) {
            return;
        }
        // The switch state is held only in the view's selected flag, so this flips whatever
        // bindPartInfo set from getLedEnable without reading the part info again.
        View iv = findView(IdRes2.arc_part_iv_led_indicator_switch);
        iv.setSelected(!iv.isSelected());
    }

    @Override
    public void setLaunchPowerLevel(int level) {
        if (getContentView() == null) {
            return;
        }
        TextView launchPowerLevel = (TextView) findView(IdRes2
                .arc_part_tv_launch_power_value);
        // The table is the same as the rssi mapping in bindPartInfo, with 0 for auto, 1 for low
        // and 3 for high. Level 2 or any other number keeps the current text.
        if (level == 0) {
            launchPowerLevel.setText(StringRes.fun_alarm_trigger_auto);
        } else if (level == 1) {
            launchPowerLevel.setText(StringRes
                    .device_function_ring_volume_config_low);
        } else if (level == 3) {
            launchPowerLevel.setText(StringRes
                    .device_function_ring_volume_config_high);
        }
    }

}
