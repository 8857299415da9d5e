/*
 * Shows one sub-device's settings page. getLayoutId supplies the layout, initViews passes the
 * tappable row and switch ids to bindClick, and bindPartInfo writes the name, enable state, launch
 * power and LED state from an ArcPartInfo into the views. The setters and toggleLedIndicator later
 * change single views, and each does nothing while getContentView() is null, so they may be called
 * before the page exists. The status and power mappings in bindPartInfo are repeated in
 * setEnabledStatus and setLaunchPowerLevel, so a change to one must be made in both.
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

public class WallSwitchPart extends ArcPartBase {

    public WallSwitchPart() {
        super();
        // Sets the inherited channelChooseText to this part's fixed label text before any view is
        // built.
        this.channelChooseText = "ARM7012-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_wallswitch;
    }

    @Override
    public void initViews() {
        // Registers every tappable row and switch, including gateway_user_manual, even though
        // bindPartInfo sets that view to GONE.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_ll_output_type);
        bindClick(IdRes2.arc_part_ll_output_mode);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.scene_setting);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.gateway_user_manual);
    }

    /**
     * Takes no action, because no view on this page depends on the device capabilities.
     */
    @Override
    public void bindDeviceCaps(DeviceCaps caps) {

    }


    /**
     * 更新子设备信息
     *
     * @param info 子设备信息
     */
    @Override
    public void bindPartInfo(ArcPartInfo info) {
        ((TextView)findView(IdRes2.arc_part_tv_edit_value)).setText(info.getName());
        // Unlike the setters, this reads views without checking getContentView(), so it is meant
        // to run only once the content view exists. Status "0" shows open, "1" exclude dismantle
        // and "2" close; a value such as "3" matches no branch and leaves both texts as they were.
        TextView enable = (TextView)findView(IdRes2.arc_part_tv_enabled_value);
        TextView enable_tip = (TextView)findView(IdRes2.arc_part_enable_tip_tv);
        if (!TextUtils.isEmpty(info.getSmartDevStatus())) {
            if ("0".equals(info.getSmartDevStatus())) {
                enable.setText(StringRes.enable_value_open);
                enable_tip.setText(StringRes.enable_tip_value_open);
            } else if ("1".equals(info.getSmartDevStatus())) {
                enable.setText(StringRes.enable_value_exclude_dismantle);
                enable_tip.setText(StringRes.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(info.getSmartDevStatus())) {
                enable.setText(StringRes.enable_value_close);
                enable_tip.setText(StringRes.enable_tip_value_close);
            }
        } else {
            // A null or empty status is shown as open, the same as "0".
            enable.setText(StringRes.enable_value_open);
            enable_tip.setText(StringRes.enable_tip_value_open);
        }
        // Launch power codes map 0 to the auto text, 1 to low and 3 to high; 2 or any other value
        // leaves the previous text in place.
        TextView rssi = (TextView)findView(IdRes2.arc_part_tv_launch_power_value);
        if (info.getRssi() == 0) {
            rssi.setText(StringRes.fun_alarm_trigger_auto);
        } else if (info.getRssi() == 1) {
            rssi.setText(StringRes.device_function_ring_volume_config_low);
        } else if (info.getRssi() == 3) {
            rssi.setText(StringRes.device_function_ring_volume_config_high);
        }
        // The LED switch's selected state mirrors getLedEnable(), and toggleLedIndicator later
        // flips this same flag.
        findView(IdRes2.arc_part_iv_led_indicator_switch).setSelected(info.getLedEnable());

        //隐藏用户手册
        findView(IdRes2.gateway_user_manual).setVisibility(View.GONE);
    }

    @Override
    public void setCloudUpgradeVersion(String text) {
        // Skips the update when there is no content view yet, so an early version result is
        // dropped.
        if(getContentView()!=null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(text);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean isNew) {
        // Writes the same TextView as setCloudUpgradeVersion, so whichever of the two runs last
        // decides the shown text.
        if(getContentView()!=null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(isNew ? StringRes.device_function_upgrade_has_new : StringRes.device_function_upgrade_no_new);
        }
    }

    @Override
    public void setName(String text){
        if(getContentView()!=null){
            ((TextView)findView(IdRes2.arc_part_tv_edit_value)).setText(text);
        }
    }

    @Override
    public void setEnabledStatus(String status) {
        // Uses the same mapping as bindPartInfo: null or empty means open, and unknown codes leave
        // the texts unchanged.
        if(getContentView()!=null){
            TextView enable = (TextView)findView(IdRes2.arc_part_tv_enabled_value);
            TextView enable_tip =  (TextView)findView(IdRes2.arc_part_enable_tip_tv);
            if (!TextUtils.isEmpty(status)) {
                if ("0".equals(status)) {
                    enable.setText(StringRes.enable_value_open);
                    enable_tip.setText(StringRes.enable_tip_value_open);
                } else if ("1".equals(status)) {
                    enable.setText(StringRes.enable_value_exclude_dismantle);
                    enable_tip.setText(StringRes.enable_tip_value_exclude_dismantle);
                } else if ("2".equals(status)) {
                    enable.setText(StringRes.enable_value_close);
                    enable_tip.setText(StringRes.enable_tip_value_close);
                }
            } else {
                enable.setText(StringRes.enable_value_open);
                enable_tip.setText(StringRes.enable_tip_value_open);
            }
        }
    }

    @Override
    public void toggleLedIndicator() {
        // Flips only the displayed selected state, reading the current value back from the view
        // rather than from a stored field.
        if(getContentView()!=null) {
            View ledIndicator = findView(IdRes2.arc_part_iv_led_indicator_switch);
            boolean selected = ledIndicator.isSelected();
            ledIndicator.setSelected(!selected);
        }
    }

    @Override
    public void setLaunchPowerLevel(int rssi) {
        if(getContentView()!=null) {
            TextView alarm_rssi_config_value = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
            // Uses the same codes as bindPartInfo; for example rssi 3 shows the high text, while
            // rssi 2 changes nothing.
            if (rssi == 0) {
                alarm_rssi_config_value.setText(StringRes.fun_alarm_trigger_auto);
            } else if (rssi == 1) {
                alarm_rssi_config_value.setText(StringRes.device_function_ring_volume_config_low);
            } else if (rssi == 3) {
                alarm_rssi_config_value.setText(StringRes.device_function_ring_volume_config_high);
            }
        }
    }

}
