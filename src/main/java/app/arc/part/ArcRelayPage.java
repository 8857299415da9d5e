/*
 * Fills and updates a smaller settings screen for a third part type. bindDeviceCaps does nothing,
 * so rows keep the visibility that the layout and bindPartInfo give them. bindPartInfo writes the
 * name, enable status, launch power and LED switch, and it hides the user manual entry. The
 * setters and the single toggle each change one view and do nothing while getContentView() returns
 * null.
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

public class ArcRelayPage extends ArcPartBase {
    public ArcRelayPage() {
        // The inherited channelChooseText gets this page's own fixed string here and is not
        // changed elsewhere in the class.
        this.channelChooseText = "ARM7011-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_relay;
    }

    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
    }

    @Override
    public void initViews() {
        // gateway_user_manual is registered here, but bindPartInfo hides it on every bind, so it
        // is reachable only before the first bind.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_ll_output_type);
        bindClick(IdRes2.arc_part_ll_output_mode);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.scene_setting);
        bindClick(IdRes2.external_tamper);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.gateway_user_manual);
    }

    @Override
    public void bindPartInfo(ArcPartInfo partInfo) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(partInfo.getName());
        TextView enableValue = (TextView) findView(IdRes2.arc_part_tv_enabled_value);
        TextView enableText = (TextView) findView(IdRes2.arc_part_enable_tip_tv);
        // "0", null and empty give the open pair, "1" the exclude-dismantle pair and "2" the close
        // pair. Other non-empty codes leave both texts as they were.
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
        // 0 shows auto, 1 low and 3 high; 2 or any other code keeps the earlier text.
        if (partInfo.getRssi() == 0) {
            txtLaunchPower.setText(StringRes.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            txtLaunchPower.setText(StringRes.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            txtLaunchPower.setText(StringRes.device_function_ring_volume_config_high);
        }
        // Seeded from getLedEnable(); toggleLedIndicator flips this same view.
        findView(IdRes2.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());
        // Runs on every bind, and nothing in this class makes the entry visible again.
        findView(IdRes2.gateway_user_manual).setVisibility(View.GONE);
    }

    @Override
    public void setCloudUpgradeAvailable(boolean newVerAvailale) {
        // Shares its view with setCloudUpgradeVersion, so whichever runs last is what the user
        // sees.
        if (getContentView() != null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(newVerAvailale ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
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
        // Mirrors bindPartInfo's status mapping, so the two must stay in step when codes change.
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
    public void toggleLedIndicator() {
        if (getContentView() != null) {
            // Only the selected flag changes; nothing here reports the new state elsewhere.
            View txtAlarmSignal = findView(IdRes2.arc_part_iv_led_indicator_switch);
            txtAlarmSignal.setSelected(!txtAlarmSignal.isSelected());
        }
    }

    @Override
    public void setLaunchPowerLevel(int level) {
        if (getContentView() != null) {
            TextView txtSmartLinkage = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
            // Same mapping as bindPartInfo: 0 is auto, 1 is low, 3 is high, and other levels
            // change nothing.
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
