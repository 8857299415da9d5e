/*
 * Shows one sub-device's settings page with name, enable state, launch power, LED and
 * cloud-upgrade rows, plus alarm-linkage siren and video switches. bindPartInfo fills every view
 * from an ArcPartInfo, taking the siren switch from the first bellEnable entry and the video
 * switch from the inherited isVideoLinkageEnabled(). Later setter and toggle calls each change one
 * view and are ignored while getContentView() is null. The selected state of each switch view is
 * the only place the page keeps that on/off value, so the toggles read it back from the view.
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

public class WaterDetectorPart extends ArcPartBase {

    public WaterDetectorPart() {
        super();
        // Fixes the inherited channelChooseText to this part's label text.
        this.channelChooseText = "ARD912-W2";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_water;
    }

    @Override
    public void initViews() {
        // Passes every tappable row and switch id to bindClick, including both linkage switches,
        // the video channel row and the detector test row.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.temp_alarm);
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
     * Leaves the page unchanged, because no view here is driven by device capabilities.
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
        // Unlike the setters, this does no getContentView() check. Status "0" shows open, "1"
        // exclude dismantle and "2" close; any other non-empty value, such as "5", leaves both
        // texts untouched.
        TextView enable = (TextView)findView(IdRes2.arc_part_tv_enabled_value);
        TextView enable_tip =  (TextView)findView(IdRes2.arc_part_enable_tip_tv);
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
            // A null or empty status falls back to the open texts.
            enable.setText(StringRes.enable_value_open);
            enable_tip.setText(StringRes.enable_tip_value_open);
        }
        // The siren switch is on only when the list has at least one entry and entry 0 is -1. For
        // example, [-1, 4] selects it, while [2] or an empty or null list clears it. Later entries
        // are never read.
        if(info.getBellEnable() != null && info.getBellEnable().size()>0){
            if(info.getBellEnable().get(0) == -1) {
                //警笛
                findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(true);
            }else {
                findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
            }
        }else{
            findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
        }
        //联动video开关
        findView(IdRes2.arc_part_iv_alarm_linkage_video_switch).setSelected(isVideoLinkageEnabled());
        // Codes 0, 1 and 3 show auto, low and high; 2 and other values keep the previous text.
        TextView rssi = (TextView)findView(IdRes2.arc_part_tv_launch_power_value);
        if (info.getRssi() == 0) {
            rssi.setText(StringRes.fun_alarm_trigger_auto);
        } else if (info.getRssi() == 1) {
            rssi.setText(StringRes.device_function_ring_volume_config_low);
        } else if (info.getRssi() == 3) {
            rssi.setText(StringRes.device_function_ring_volume_config_high);
        }
        // The LED switch's selected state mirrors getLedEnable(), and toggleLedIndicator flips
        // this same flag.
        findView(IdRes2.arc_part_iv_led_indicator_switch).setSelected(info.getLedEnable());
    }

    @Override
    public void setCloudUpgradeVersion(String text) {
        // Drops the update until the content view exists.
        if(getContentView()!=null) {
            ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value)).setText(text);
        }
    }

    @Override
    public void setCloudUpgradeAvailable(boolean isNew) {
        // Shares its TextView with setCloudUpgradeVersion, so whichever runs last decides the
        // shown text.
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
        // Duplicates the mapping in bindPartInfo, so both must change together.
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
        // Flips the LED view's own selected flag; no separate field holds the value.
        if(getContentView()!=null) {
            View ledIndicator = findView(IdRes2.arc_part_iv_led_indicator_switch);
            boolean selected = ledIndicator.isSelected();
            ledIndicator.setSelected(!selected);
        }
    }

    @Override
    public void setLaunchPowerLevel(int rssi) {
        // For example, rssi 1 shows the low text, while rssi 2 matches no branch and changes
        // nothing.
        if(getContentView()!=null) {
            TextView alarm_rssi_config_value = (TextView) findView(IdRes2.arc_part_tv_launch_power_value);
            if (rssi == 0) {
                alarm_rssi_config_value.setText(StringRes.fun_alarm_trigger_auto);
            } else if (rssi == 1) {
                alarm_rssi_config_value.setText(StringRes.device_function_ring_volume_config_low);
            } else if (rssi == 3) {
                alarm_rssi_config_value.setText(StringRes.device_function_ring_volume_config_high);
            }
        }
    }

    @Override
    public void toggleLinkageSignal() {
        // Inverts the siren switch as displayed; the next bindPartInfo call resets it from
        // bellEnable.
        if(getContentView()!=null){
            View v = findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public void toggleAlarmLinkageVideo() {
        // Inverts the video linkage switch; the next bindPartInfo call resets it from
        // isVideoLinkageEnabled().
        if(getContentView()!=null){
            View v = findView(IdRes2.arc_part_iv_alarm_linkage_video_switch);
            v.setSelected(!v.isSelected());
        }
    }
}
