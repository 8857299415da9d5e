/*
 * Renders each alarm accessory record as one list row: a type icon on the left, a name, and status
 * icons for battery, signal, arming or alarm kind, door, output, water, disable, repeater,
 * external power, keypad lock and operation mode. bindDataToViewHolder runs one pass of helpers.
 * Each helper reads fields of the record and sets the image and visibility of one or more holder
 * views. Several helpers write the same slots, iconRight3 and iconRight4, so the order of the
 * calls decides which state is shown. The capability object given at construction is read only by
 * the disable-icon helper.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Pairs AlarmPartEntity items with DeviceArcAreaViewHolder rows and keeps the device capabilities
 * that decide whether the disable badge can appear.
 */
public class DeviceArcSensorAdapter extends BaseSingleTypeAdapter<AlarmPartEntity, DeviceArcSensorAdapter.DeviceArcAreaViewHolder> {

    /**
     * Capabilities of the parent device, read on every bind. It may be null, and then the disable
     * badge stays hidden for every row.
     */
    private DeviceCaps deviceCaps;

    /**
     * itemResId is handed to the base adapter, and deviceCaps is kept as given for later binds.
     */
    public DeviceArcSensorAdapter(int itemResId, DeviceCaps deviceCaps){
        super(itemResId);
        this.deviceCaps = deviceCaps;
    }

    @Override
    public void bindDataToViewHolder(DeviceArcAreaViewHolder holder, AlarmPartEntity item, int position) {
        updateOnlineState(holder, item.getOnline());
        updateTypeIcon(holder, item);
        // A null or empty name becomes an empty string, so a recycled row never keeps the previous
        // item's text.
        holder.nameText.setText(StringUtils.notNullNorEmpty(item.getName()) ? item.getName() : "");

        updateBatteryIcon(holder, item);
        updateSignalIcon(holder, item);
        updateAlarmIcons(holder, item);

        updateDisableIcon(holder, item);
        updateRepeaterIcon(holder, item);
        updatePowerIcon(holder, item);
        updateLockIcon(holder, item);
        updateOperationModeIcon(holder, item);

        updateOutputIcon(holder, item);
        updateImmersionIcon(holder, item);
    }

    @Override
    public DeviceArcAreaViewHolder buildViewHolder(View view) {
        return new DeviceArcAreaViewHolder(view);
    }

    /**
     * Maps the online code to the row's look. Codes 0 and 1 fade the icons to half alpha and
     * disable the name and root view; code 2 restores full alpha and enables them. Codes outside 0
     * to 2 match neither case and change nothing here. lockStateIcon and operationModeIcon are not
     * touched.
     */
    private void updateOnlineState(DeviceArcAreaViewHolder holder, int onlineState){
        switch (onlineState){
            case 0:
            case 1:
                holder.iconLeft.setAlpha(0.5f);
                // The name and root view are disabled rather than faded, so their look comes from
                // their disabled state, and a disabled root view does not deliver clicks.
                holder.nameText.setEnabled(false);
                holder.rootView.setEnabled(false);
                holder.iconRight1.setAlpha(0.5f);
                holder.iconRight2.setAlpha(0.5f);
                holder.iconRight3.setAlpha(0.5f);
                holder.iconRight4.setAlpha(0.5f);
                holder.enableIcon.setAlpha(0.5f);
                holder.repeaterIcon.setAlpha(0.5f);
                holder.powerStateIcon.setAlpha(0.5f);
                holder.nextIcon.setAlpha(0.5f);
                break;
            case 2:
                holder.iconLeft.setAlpha(1f);
                holder.nameText.setEnabled(true);
                holder.rootView.setEnabled(true);
                holder.iconRight1.setAlpha(1f);
                holder.iconRight2.setAlpha(1f);
                holder.iconRight3.setAlpha(1f);
                holder.iconRight4.setAlpha(1f);
                holder.enableIcon.setAlpha(1f);
                holder.repeaterIcon.setAlpha(1f);
                holder.powerStateIcon.setAlpha(1f);
                holder.nextIcon.setAlpha(1f);
                break;
        }
    }

    private void updateTypeIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item){
        // Cleared first so that a recycled row whose new item matches no branch shows no icon
        // instead of the last item's.
        holder.iconLeft.setImageResource(0);
        // Type strings are compared ignoring case, and the first match wins. For example, an
        // AlarmBell with model ARA13-W2 gets the piroutdoor image, and any other AlarmBell gets
        // the acousto image.
        if("DoorMagnetism".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_magnetomer_n);
        }else if("PassiveInfrared".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n);
        }else if("AlarmBell".equalsIgnoreCase(item.getType())){
            if("ARA13-W2".equalsIgnoreCase(item.getModel())) {
                holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_piroutdoor_n);
            }else {
                holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_acousto_n);
            }
        }else if("RemoteControl".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_remote_n);
        }else if("ProRepeater".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_repeater_n);
        }else if("SingleChannel".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_inputmodule_n);
        }else if ("ARD821-W2".equalsIgnoreCase(item.getModel())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_single_n);
        }else if ("ARD822-W2".equalsIgnoreCase(item.getModel())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_double_n);
        }else if("Smoke".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_smoke_detector_n);
        }else if ("LEDKeypad".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_wireless_keyboard_n);
        }else if ("PIRCam".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_pircam_n);
        }else if ("WallSwitch".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_wallswitch_n);
        }else if("Relay".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_relay_n);
        }else if("WaterSensor".equalsIgnoreCase(item.getType())){
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_immersion_n);
        }else if ("DoubleMethod".equalsIgnoreCase(item.getType())){
            // DoubleMethod reuses the passive infrared drawable.
            holder.iconLeft.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n);
        }
    }

    private void updateBatteryIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item){
        // Battery percent is split into five 20-point bands, each closed at the top. For example,
        // 75 falls in 61 to 80 and gets electricity_4, 81 gets electricity_5, and 20 gets
        // electricity_1.
        int battery = item.getBatteryPercent();
        // Made visible on every bind, because the last step may have hidden it for a previous
        // relay item in this recycled row.
        holder.iconRight1.setVisibility(View.VISIBLE);

        if(battery > 80 && battery <= 100){
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_5_n);
        }else if(battery > 60 && battery <= 80){
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_4_n);
        }else if(battery > 40 && battery <= 60) {
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_3_n);
        }else if(battery > 20 && battery <= 40) {
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_2_n);
        }else if(battery > 0 && battery <= 20) {
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_1_n);
        }else if (android.text.TextUtils.equals(item.getModel(), "ARA43-W2")) {
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_offline);
        } else {
            holder.iconRight1.setImageResource(DrawableRes2.alarmbox_body_electricity_1_n);
        }

        if (android.text.TextUtils.equals("ARM7011-W2", item.getModel())
                || android.text.TextUtils.equals("ARM7012-W2", item.getModel())) {
            // Models ARM7011-W2 and ARM7012-W2 never show a battery icon; the image chosen above
            // is kept but hidden.
            holder.iconRight1.setVisibility(View.GONE);
        }
    }

    /**
     * 更新信号图标
     */
    private void updateSignalIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {

        // 遥控器/紧急按钮不显示信号
        if ("RemoteControl".equalsIgnoreCase(item.getType()) ||
                "UrgencyButton".equalsIgnoreCase(item.getType())) {
            holder.iconRight2.setVisibility(View.GONE);
            return;
        }

        // Made visible again, since the previous item in this recycled row may have been a remote
        // or an urgency button.
        holder.iconRight2.setVisibility(View.VISIBLE);
        int signal = item.getIntensity();
        // Intensity 1 and 2 share the weakest bar, and 3 to 5 map to bars 2 to 4. Anything else,
        // such as 0 or 6, shows the failed-signal image.
        switch (signal) {
            case 1:
            case 2:
                holder.iconRight2.setImageResource(DrawableRes2.alarmbox_body_signal_1_n);
                break;
            case 3:
                holder.iconRight2.setImageResource(DrawableRes2.alarmbox_body_signal_2_n);
                break;
            case 4:
                holder.iconRight2.setImageResource(DrawableRes2.alarmbox_body_signal_3_n);
                break;
            case 5:
                holder.iconRight2.setImageResource(DrawableRes2.alarmbox_body_signal_4_n);
                break;
            default:
                holder.iconRight2.setImageResource(DrawableRes2.alarmbox_body_signal_fail_n);
                break;
        }
    }

    /**
     * 更新布防图标
     * 更新报警图标
     */
    private void updateAlarmIcons(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // Branches test the type first, then the model, and only the first match runs. Each branch
        // decides iconRight3 and iconRight4 for its kind, and items matching none hide both slots.
        if ("DoorMagnetism".equalsIgnoreCase(item.getType())) {
            if (StringUtils.notNullNorEmpty(item.getDoorState())) {
                holder.iconRight3.setVisibility(View.VISIBLE);
                // A door state of "on", in any case, shows the open image; any other non-empty
                // value shows the closed image.
                holder.iconRight3.setImageResource("on".equalsIgnoreCase(item.getDoorState())
                        ? DrawableRes2.alarmbox_body_door_open_n: DrawableRes2.alarmbox_body_door_close_n);
            } else {
                holder.iconRight3.setVisibility(View.GONE);
            }
            // Door sensors show the arming icon in iconRight4 next to the door state in
            // iconRight3.
            updateDefenceIcon(holder,item);
        } else if ("PassiveInfrared".equalsIgnoreCase(item.getType())) {
            updateDefenceIcon(holder,item);
            holder.iconRight3.setVisibility(View.GONE);
        }  else if("SingleChannel".equalsIgnoreCase(item.getType())) {
            // The alarm type is compared case-sensitively here, unlike the type string. Intrusion
            // shows the arming icon; Fire, Medical, Panic and Gas each put their own badge in
            // iconRight4; other values hide both slots.
            if ("Intrusion".equals(item.getAlarmType())) {
                // 入侵：只展示布防、撤防
                updateDefenceIcon(holder, item);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Fire".equals(item.getAlarmType())) {
                // 烟感
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_fire_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Medical".equals(item.getAlarmType())) {
                // 急救
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_medical_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Panic".equals(item.getAlarmType())) {
                // 恐慌(紧急/SOS)
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_sos_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Gas".equals(item.getAlarmType())) {
                // 煤气
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_gas_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else {
                holder.iconRight3.setVisibility(View.GONE);
                holder.iconRight4.setVisibility(View.GONE);
            }
            // Runs after the alarm type choice, so a Tamper input hides iconRight4 whatever was
            // chosen above, including the arming icon.
            if(TextUtils.equals(item.getInputType(), "Tamper")){
                holder.iconRight4.setVisibility(View.GONE);
            }
        } else if ("ARD821-W2".equalsIgnoreCase(item.getModel())) {
            // Takes the same alarm types as the input module, but Intrusion gets a fixed intrusion
            // badge instead of the arming icon. updateOperationModeIcon later adjusts iconRight4
            // visibility for this model.
            if ("Intrusion".equals(item.getAlarmType())) {
                // 入侵
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_intrusion_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Fire".equals(item.getAlarmType())) {
                // 烟感
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_fire_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Medical".equals(item.getAlarmType())) {
                // 急救
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_medical_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Panic".equals(item.getAlarmType())) {
                // 恐慌(紧急/SOS)
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_sos_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else if ("Gas".equals(item.getAlarmType())) {
                // 煤气
                holder.iconRight4.setVisibility(View.VISIBLE);
                holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_gas_n);
                holder.iconRight3.setVisibility(View.GONE);
            } else {
                holder.iconRight3.setVisibility(View.GONE);
                // Here the image is cleared as well as hidden.
                holder.iconRight4.setImageResource(0);
                holder.iconRight4.setVisibility(View.GONE);
            }
        } else if ("ARD822-W2".equalsIgnoreCase(item.getModel())) {
            // SOS双按钮
            holder.iconRight4.setVisibility(View.VISIBLE);
            // The double-button model always shows the SOS badge, whatever its alarm type.
            holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_sos_n);
            holder.iconRight3.setVisibility(View.GONE);
        } else if ("ARD1731-W2".equalsIgnoreCase(item.getModel())) {
            // 只展示布防、撤防
            holder.iconRight3.setVisibility(View.GONE);
            // Both models in these two branches show only the arming icon, with iconRight3 hidden.
            updateDefenceIcon(holder,item);
        } else if ("ARD2231-W2".equalsIgnoreCase(item.getModel())) {
            // 只展示布防、撤防
            holder.iconRight3.setVisibility(View.GONE);
            updateDefenceIcon(holder,item);
        } else {
            holder.iconRight3.setVisibility(View.GONE);
            holder.iconRight4.setVisibility(View.GONE);
        }
    }

    //更新防区布撤防
    private void updateDefenceIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // 若配件是全天候防区，则显示保护图标
        if (item.isFullDayAlarm()) {
            // Both branches make iconRight4 visible, and only the image differs: protection when
            // the part is an all-day zone, removal otherwise.
            holder.iconRight4.setVisibility(View.VISIBLE);
            holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_defance_protection_n);
        } else {
            holder.iconRight4.setVisibility(View.VISIBLE);
            holder.iconRight4.setImageResource(DrawableRes2.alarmbox_body_defance_removal_n);
        }
    }

    /**
     * 更新电源图标
     */
    private void updatePowerIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // ProRepeater/ARA13-W2显示外接电源图标，否则不显示
        if (("ProRepeater".equalsIgnoreCase(item.getType()) ||
                "ARA13-W2".equalsIgnoreCase(item.getModel())) && (item.getExPowerState() == 1)) {
            // Shown only when the exPowerState code is exactly 1 and the part is a ProRepeater by
            // type or an ARA13-W2 by model. Any other combination hides it.
            holder.powerStateIcon.setVisibility(View.VISIBLE);
            holder.powerStateIcon.setImageResource(DrawableRes2.alarmbox_body_plug_supply_n);
        } else {
            holder.powerStateIcon.setVisibility(View.GONE);
        }
    }
    /**
     * 更新锁定图标
     */
    private void updateLockIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // 锁定状态显示
        if ("LEDKeypad".equalsIgnoreCase(item.getType())) {
            // Only LEDKeypad items use this icon. Lock state 1 shows the unlocked image and 2
            // shows the locked image; other values make the icon visible but set no new image.
            holder.lockStateIcon.setVisibility(View.VISIBLE);
            int lockState = item.getLockState();
            if (lockState == 1) {
                holder.lockStateIcon.setImageResource(DrawableRes2.alarmbox_body_unlock_keyboard_n);
            } else if (lockState == 2) {
                holder.lockStateIcon.setImageResource(DrawableRes2.alarmbox_body_lock_keyboard_n);
            }
        } else {
            holder.lockStateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 更新转发图标
     */
    private void updateRepeaterIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // 若设备有向上转发链，则显示此图标，若没有，则不显示此图标
        if (item.getViaTrace() == 0) {
            // A viaTrace of 0 hides the forwarding badge and 1 shows it; other values leave its
            // visibility unchanged.
            holder.repeaterIcon.setVisibility(View.GONE);
        } else if (item.getViaTrace() == 1) {
            holder.repeaterIcon.setVisibility(View.VISIBLE);
            holder.repeaterIcon.setImageResource(DrawableRes2.alarmbox_body_repeater_forwarding_n);
        }
    }
    /**
     * 更新禁用图标
     */
    public void updateDisableIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // 不支持禁用的设备不显示此标识
        if (deviceCaps == null || !deviceCaps.getSupDisableSensor()) {
            // With no capabilities, or when the device reports no support, the badge stays hidden
            // whatever the item's status.
            holder.enableIcon.setVisibility(View.GONE);
            return;
        }
        if ("1".equals(item.getSmartDevStatus())) { // status: 1为仅防拆禁用；2为全功能禁用
            holder.enableIcon.setVisibility(View.VISIBLE);
            holder.enableIcon.setImageResource(DrawableRes2.alarmbox_body_disable_tamper_n);
        } else if ("2".equals(item.getSmartDevStatus())) {
            holder.enableIcon.setVisibility(View.VISIBLE);
            holder.enableIcon.setImageResource(DrawableRes2.alarmbox_body_disable_n);
        } else {
            holder.enableIcon.setVisibility(View.GONE);
        }
    }

    //更新入侵传感器SOS紧急图标
    public void updateOperationModeIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item) {
        // Only model ARD821-W2 uses the operation mode badge, and the comparison is
        // case-sensitive. Panic shows the panic badge and forces iconRight4 visible, keeping the
        // image updateAlarmIcons chose. Control shows the control badge and hides iconRight4. This
        // must run after updateAlarmIcons for these visibility changes to stick.
        if (TextUtils.equals("ARD821-W2", item.getModel())) {
            if (TextUtils.equals(item.getOperationMode(), "Panic")) {
                holder.operationModeIcon.setVisibility(View.VISIBLE);
                holder.operationModeIcon.setImageResource(DrawableRes2.alarmbox_body_panic_s_n);
                //紧急模式下显示防区布撤防图标
                holder.iconRight4.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(item.getOperationMode(), "Control")) {
                holder.operationModeIcon.setVisibility(View.VISIBLE);
                holder.operationModeIcon.setImageResource(DrawableRes2.alarmbox_body_control_s_n);
                //操控模式下隐藏防区布撤防图标
                holder.iconRight4.setVisibility(View.GONE);
            }
        } else //其他设备不显示图标
        {
            holder.operationModeIcon.setVisibility(View.GONE);
        }
    }

        //更新继电器设备输出状态图标显示
    public void updateOutputIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity item){
        // Only the two relay models touch iconRight3 here; every other item keeps what
        // updateAlarmIcons set. Output status 0 shows the not-output image, 1 shows the output
        // image, and any other value hides the slot.
        if (android.text.TextUtils.equals("ARM7011-W2", item.getModel())
                || android.text.TextUtils.equals("ARM7012-W2", item.getModel())) {
            if(item.getOutputStatus()==0) //不输出
            {
                holder.iconRight3.setImageResource(DrawableRes2.alarmbox_body_not_output_n);
                holder.iconRight3.setVisibility(View.VISIBLE);
            }else if(item.getOutputStatus()==1) //输出
            {
                holder.iconRight3.setImageResource(DrawableRes2.alarmbox_body_output_n);
                holder.iconRight3.setVisibility(View.VISIBLE);
            }else
            {
                holder.iconRight3.setVisibility(View.GONE);
            }
        }
    }

    //更新浸水传感器显示
    public void updateImmersionIcon(DeviceArcAreaViewHolder holder,AlarmPartEntity item){
        // Only model ARD912-W2 is handled. Alarm state 0 shows the normal image, 1 shows the alarm
        // image, and other values hide iconRight3. Because this runs last, it overrides any
        // iconRight3 state set earlier for that model.
        if (android.text.TextUtils.equals("ARD912-W2",item.getModel())) {
            if(item.getAlarmState()==0)//正常
            {
                holder.iconRight3.setImageResource(DrawableRes2.alarmbox_body_immersion_normal_n);
                holder.iconRight3.setVisibility(View.VISIBLE);
            }else if(item.getAlarmState()==1) //侵水
            {
                holder.iconRight3.setImageResource(DrawableRes2.alarmbox_body_immersion_alarm_n);
                holder.iconRight3.setVisibility(View.VISIBLE);
            }else //其他
            {
                holder.iconRight3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches every row view once per inflated row, so binds do no lookups. The casts need the
     * layout to hold views of these types under these ids. rootView stays a plain View because it
     * is only enabled or disabled.
     */
    public static class DeviceArcAreaViewHolder extends BaseViewHolder {
        private ImageView iconLeft;
        /**
         * Only its text and enabled state are set by the adapter.
         */
        private RoundTextView nameText;
        private ImageView iconRight1;
        private ImageView iconRight2;
        private ImageView iconRight3;
        private ImageView iconRight4;

        private View rootView;
        private ImageView repeaterIcon;
        private ImageView powerStateIcon;
        private ImageView enableIcon;
        private ImageView lockStateIcon;
        /**
         * Only faded or restored with the online state; no helper sets its image or visibility.
         */
        private ImageView nextIcon;
        private ImageView operationModeIcon;
        public DeviceArcAreaViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes2.root_view);
            iconLeft = (ImageView) itemView.findViewById(IdRes2.iv_icon_left);
            nameText = (RoundTextView) itemView.findViewById(IdRes2.tv_name);
            iconRight1 = (ImageView) itemView.findViewById(IdRes2.iv_icon_right_1);
            iconRight2 = (ImageView) itemView.findViewById(IdRes2.iv_icon_right_2);
            iconRight3 = (ImageView) itemView.findViewById(IdRes2.iv_icon_right_3);
            iconRight4 = (ImageView) itemView.findViewById(IdRes2.iv_icon_right_4);

            enableIcon = (ImageView) itemView.findViewById(IdRes2.part_enable_icon);
            repeaterIcon = (ImageView)itemView.findViewById(IdRes2.part_repeater_icon);
            powerStateIcon = (ImageView)itemView.findViewById(IdRes2.part_power_state_icon);
            nextIcon = (ImageView) itemView.findViewById(IdRes2.iv_next);
            lockStateIcon = (ImageView) itemView.findViewById(IdRes2.part_lock_state_icon);
            operationModeIcon = (ImageView)itemView.findViewById(IdRes2.iv_icon_operation_mode);
        }
    }
}
