/*
 * Drives a part settings page whose bindPartInfo fills the name, LED indicator switch, LED tip
 * text, launch power, video and signal linkage switches and a stop-alarm switch from ArcPartInfo.
 * No view depends on device capabilities, because bindDeviceCaps is empty, and setAlarmType
 * ignores its argument. The other setters and toggles each refresh one view after an edit and
 * return early while getContentView() is null. Switch state lives in each view's selected flag, so
 * the toggles build on whatever bindPartInfo set.
 */
package app.arc.part;

import android.view.View;
import android.widget.TextView;

import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

public class ArcSmokePart extends ArcPartBase {

    {
        // The instance initializer runs after the ArcPartBase constructor and leaves this string
        // in the inherited channelChooseText for every instance.
        channelChooseText = "HY-SA21A";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.page_arc_smoke;
    }

    /**
     * The method is empty, so every row keeps its layout visibility whatever caps holds, null
     * included.
     */
    @Override
    public void bindDeviceCaps(DeviceCaps caps) {
    }

    @Override
    public void initViews() {
        // Passes the edit, area, enable, linkage, video channel, signal check, upgrade, delete,
        // launch power, LED, stop-alarm and manual ids to bindClick.
        bindClick(IdRes2.arc_part_ll_edit);
        bindClick(IdRes2.arc_part_ll_allocation_area);
        bindClick(IdRes2.arc_part_ll_enabled);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
        bindClick(IdRes2.arc_part_iv_alarm_linkage_video_switch);
        bindClick(IdRes2.arc_part_ll_video_channel);
        bindClick(IdRes2.arc_part_rl_single_intensity_check);
        bindClick(IdRes2.arc_part_ll_cloud_upgrade);
        bindClick(IdRes2.device_function_delete);
        bindClick(IdRes2.arc_part_ll_launch_power);
        bindClick(IdRes2.arc_part_iv_led_indicator_switch);
        bindClick(IdRes2.arc_part_iv_stop_alarm_switch);
        bindClick(IdRes2.gateway_user_manual);
    }

    /**
     * No getContentView() check is made, so the page views must exist before this method runs.
     */
    @Override
    public void bindPartInfo(ArcPartInfo info) {
        ((TextView) findView(IdRes2.arc_part_tv_edit_value)).setText(info.getName());
        ((View) findView(IdRes2.arc_part_iv_led_indicator_switch))
        .setSelected(info.getLedEnable());
        ((TextView) findView(IdRes2.arc_part_led_tip_tv)).setText(StringRes
                .led_tip_description);
        // Rssi 0 shows auto, 1 shows low and 3 shows high. A value of 2 or any other value keeps
        // the current launch power text.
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
        ((View) findView(IdRes2.arc_part_iv_alarm_linkage_video_switch))
        .setSelected(isVideoLinkageEnabled());
        // Block state 1 shows the stop-alarm switch as off, and 0 or any other value shows it on,
        // which is the inverse of treating the field as an on flag.
        if(info.getBlockState() == 1) {
        	((View) findView(IdRes2.arc_part_iv_stop_alarm_switch)).setSelected(false); // off
        } else {
        	((View) findView(IdRes2.arc_part_iv_stop_alarm_switch)).setSelected(true); // on
        }
        // The switch is on only for a non-null, non-empty bell list whose first entry is -1. For
        // example, [-1] gives on, while [0, -1] gives off because only the first entry is checked.
        if(info.getBellEnable() != null && info.getBellEnable().size() > 0 && info.getBellEnable().get(0) == -1) {
            ((View) findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch)).setSelected(true);
        } else {
            ((View) findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch)).setSelected(false);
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
        View iv = findView(IdRes2.arc_part_iv_alarm_linkage_video_switch);
        iv.setSelected(!iv.isSelected());
    }

    /**
     * The method leaves every view unchanged for any id, null included.
     */
    @Override
    public void setAlarmType(String id) {
        
    }

    @Override
    public void setCloudUpgradeVersion(String info) {
        // This writes into the same view that setCloudUpgradeAvailable uses, so the later of the
        // two calls wins.
        if (getContentView() == null) {
            return;
        }
        ((TextView) findView(IdRes2.arc_part_tv_cloud_upgrade_value))
                .setText(info);
        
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
    public void toggleLedIndicator() {
        if (getContentView() == null) {
            return;
        }
        // The LED switch is flipped from its current selected flag, which bindPartInfo seeded from
        // getLedEnable.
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
        // The table is the same as the rssi mapping in bindPartInfo: 0 for auto, 1 for low and 3
        // for high, with other levels leaving the text as it was.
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

    @Override
    public void toggleStopAlarm() {
        if (getContentView() == null) {
            return;
        }
        // The stop-alarm flag that bindPartInfo derived from getBlockState is inverted here, so an
        // unselected switch, from block state 1, becomes selected.
        View iv = findView(IdRes2.arc_part_iv_stop_alarm_switch);
        iv.setSelected(!iv.isSelected());
    }
    
}
