/*
 * Binds each alarm part entity to one list row. The row shows a type icon, battery and signal
 * icons, door, external-power, output and immersion icons, a disable marker and a red fault-count
 * badge. bindDataToViewHolder first applies the online or offline look, then calls one setter per
 * indicator. Each setter, except setTypeIcon, sets its view's visibility on every branch, so a
 * recycled row never keeps a previous part's indicator. The constructor fixes two things for the
 * adapter's lifetime: whether real online state is shown and which device capabilities gate the
 * disable marker.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.res2.DrawableRes2;
import res.IdRes2;

public class ArcAlarmPartAdapter extends BaseSingleTypeAdapter<AlarmPartEntity, ArcAlarmPartAdapter.ArcAlarmPartViewHolder> {
    /**
     * When false, every row is drawn in the offline style, whatever each entity's own online value
     * says.
     */
    private boolean showOnlineState;
    /**
     * May be null; setDisableState then hides the disable marker on every row.
     */
    private DeviceCaps deviceCaps;

    public ArcAlarmPartAdapter(int layoutId, boolean isOnline, DeviceCaps caps) {
        super(layoutId);
        showOnlineState = isOnline;
        deviceCaps = caps;
    }

    /**
     * Maps the battery percentage to five icons in steps of 20, for example 65 falls in the 61–80
     * band and gets electricity_4.
     */
    private void setBatteryIcon(ArcAlarmPartViewHolder helper, AlarmPartEntity mAlarmPartInfo) {
        int powerLimit = mAlarmPartInfo.getBatteryPercent();
        // Made visible first because the model check at the end may have hidden it on this
        // recycled row.
        helper.tagImage1.setVisibility(View.VISIBLE);
        if (powerLimit > 80 && powerLimit <= 100) {
            // 强
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_5_n);
        } else if (powerLimit > 60 && powerLimit <= 80) {
            // 较强
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_4_n);
        } else if (powerLimit > 40 && powerLimit <= 60) {
            // 中
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_3_n);
        } else if (powerLimit > 20 && powerLimit <= 40) {
            // 较弱
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_2_n);
        } else if (powerLimit > 0 && powerLimit <= 20) {
            // 弱
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_1_n);
        } else if (TextUtils.equals(mAlarmPartInfo.getModel(), "ARA43-W2")) {
            // Only values of 0, below 0 or above 100 reach this branch; model ARA43-W2 then shows
            // the offline battery icon.
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_offline);
        } else {
            // Any other model with such a value shows the weakest icon, the same as 1–20.
            helper.tagImage1.setImageResource(DrawableRes2.alarmbox_body_electricity_1_n);
        }
        if (TextUtils.equals(mAlarmPartInfo.getModel(), "ARM7011-W2") || TextUtils.equals(mAlarmPartInfo.getModel(), "ARM7012-W2")) { // 输出模块不显示电量
            helper.tagImage1.setVisibility(View.GONE);
        }

    }

    private void setIntensityIcon(ArcAlarmPartViewHolder helper, AlarmPartEntity mAlarmPartInfo) {
        // RemoteControl is compared ignoring case, but UrgencyButton must match exactly.
        if ("RemoteControl".equalsIgnoreCase(mAlarmPartInfo.getType()) || "UrgencyButton".equals(mAlarmPartInfo.getType())) {
            helper.tagImage2.setVisibility(View.GONE);
            return;
        }
        helper.tagImage2.setVisibility(View.VISIBLE);
        int intensity = mAlarmPartInfo.getIntensity();
        // Levels 1 and 2 share the lowest bar, so 3 maps to signal_2 and 5 to signal_4.
        if (intensity == 1 || intensity == 2) {
            helper.tagImage2.setImageResource(DrawableRes2.alarmbox_body_signal_1_n);
        } else if (intensity == 3) {
            helper.tagImage2.setImageResource(DrawableRes2.alarmbox_body_signal_2_n);
        } else if (intensity == 4) {
            helper.tagImage2.setImageResource(DrawableRes2.alarmbox_body_signal_3_n);
        } else if (intensity == 5) {
            helper.tagImage2.setImageResource(DrawableRes2.alarmbox_body_signal_4_n);
        } else {
            // Covers 0, negative values and anything above 5.
            helper.tagImage2.setImageResource(DrawableRes2.alarmbox_body_signal_fail_n);
        }

    }

    /**
     * 绑定在离线状态
     *
     * @param helper
     * @param online
     */
    private void bindOnlineState(ArcAlarmPartViewHolder helper, int online) {
        // Values other than 0, 1 and 2 change nothing, and the row keeps the style from its last
        // bind.
        switch (online) {
            case 0:
            case 1://离线
                showOffline(helper);
                break;
            case 2://在线
                showOnline(helper);
                break;
        }
    }

    /**
     * 设置类型的图标
     *
     * @param helper
     * @param mAlarmPartInfo
     */
    private void setTypeIcon(ArcAlarmPartViewHolder helper, AlarmPartEntity mAlarmPartInfo) {//设备类型的不同，其对应的图标不同

        // Type names are compared ignoring case, and the first matching branch wins. A part whose
        // type matches an earlier branch never reaches the ARD821-W2 and ARD822-W2 model checks.
        if ("DoorMagnetism".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_gatemagnetism_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_pir_n);
        } else if ("AlarmBell".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            // An AlarmBell of model ARA13-W2 reuses the outdoor PIR icon instead of the bell icon.
            if ("ARA13-W2".equalsIgnoreCase(mAlarmPartInfo.getModel())) {
                helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_piroutdoor_n);
            } else {
                helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_warning_n);
            }
        } else if ("RemoteControl".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_control_n);
        } else if ("ProRepeater".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_repeater_n);
        } else if ("SingleChannel".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_inputmodule_n);
        } else if ("ARD821-W2".equalsIgnoreCase(mAlarmPartInfo.getModel())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_emergencybutton_single_n);//单通道的紧急按钮
        } else if ("ARD822-W2".equalsIgnoreCase(mAlarmPartInfo.getModel())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_emergencybutton_double_n);//双通道的紧急按钮
        } else if ("Smoke".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_smoke_detector_n);//烟雾
        } else if ("LEDKeypad".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_wireless_keyboard_n);//无线键盘
        } else if ("PIRCam".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_pircam_n);//摄像头
        } else if ("WallSwitch".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_wallswitch_n);//墙壁开关/插座/灯头
        } else if ("Relay".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_relay_n);//中继
        } else if ("WaterSensor".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_immersion_n); // 水浸
        } else if ("DoubleMethod".equalsIgnoreCase(mAlarmPartInfo.getType())) { // 双鉴报警器使用PIR图标
            // An unmatched type sets no image, so the view keeps whatever icon it was given
            // before.
            helper.stateImage.setImageResource(DrawableRes2.alarmbox_body_gateway_pir_n);
        }
    }

    /**
     * 在线状态
     *
     * @param helper
     */
    private void showOnline(ArcAlarmPartViewHolder helper) {
        // Mirrors showOffline over the same eight views, so calling either one fully resets the
        // dimming. The name, output and immersion views are never dimmed.
        helper.offlineContainer.setVisibility(View.GONE);
        helper.onlineStatusView.setBackground(mContext.getResources().getDrawable(DrawableRes2.arc_online_shape));
        helper.stateImage.setAlpha(1.0f);
        helper.redDotText.setAlpha(1.0f);
        helper.tagImage1.setAlpha(1.0f);
        helper.tagImage2.setAlpha(1.0f);
        helper.tagImage3.setAlpha(1.0f);
        helper.partEnableImage.setAlpha(1.0f);
        helper.relayImage.setAlpha(1.0f);
        helper.exPowerImage.setAlpha(1.0f);
    }

    /**
     * 离线状态
     *
     * @param helper 离线设备显示
     */
    private void showOffline(ArcAlarmPartViewHolder helper) {
        // Offline rows keep their indicators but draw them at half opacity.
        helper.offlineContainer.setVisibility(View.VISIBLE);
        helper.onlineStatusView.setBackground(mContext.getResources().getDrawable(DrawableRes2.arc_offline_shape));
        helper.stateImage.setAlpha(0.5f);
        helper.redDotText.setAlpha(0.5f);
        helper.tagImage1.setAlpha(0.5f);
        helper.tagImage2.setAlpha(0.5f);
        helper.tagImage3.setAlpha(0.5f);
        helper.partEnableImage.setAlpha(0.5f);
        helper.relayImage.setAlpha(0.5f);
        helper.exPowerImage.setAlpha(0.5f);
    }

    /**
     * 门磁状态（已开、已关）
     *
     * @param helper
     * @param mAlarmPartInfo
     */
    private void setDoorState(ArcAlarmPartViewHolder helper, AlarmPartEntity mAlarmPartInfo) {
        if ("DoorMagnetism".equalsIgnoreCase(mAlarmPartInfo.getType())) {
            if (StringUtils.notNullNorEmpty(mAlarmPartInfo.getDoorState())) {
                helper.tagImage3.setVisibility(View.VISIBLE);
                // Any non-empty state other than "on" (any case) shows the closed icon.
                helper.tagImage3.setImageResource("on".equalsIgnoreCase(mAlarmPartInfo.getDoorState()) ? DrawableRes2.alarmbox_body_door_open_n : DrawableRes2.alarmbox_body_door_close_n);
            } else {
                helper.tagImage3.setVisibility(View.GONE);
            }
        } else {
            helper.tagImage3.setVisibility(View.GONE);
        }
    }

    private void setExPowerIcon(ArcAlarmPartViewHolder helper, AlarmPartEntity mAlarmPartInfo) {
        // The plug icon appears only when the part is a ProRepeater or model ARA13-W2 and
        // exPowerState is exactly 1.
        if (("ProRepeater".equalsIgnoreCase(mAlarmPartInfo.getType()) ||
                "ARA13-W2".equalsIgnoreCase(mAlarmPartInfo.getModel())) && mAlarmPartInfo.getExPowerState() == 1) {
            helper.exPowerImage.setVisibility(View.VISIBLE);
            helper.exPowerImage.setImageResource(DrawableRes2.alarmbox_body_plug_supply_n);
        } else {
            helper.exPowerImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置故障数量
     *
     * @param helper
     * @param info
     */
    private void setFaultCount(ArcAlarmPartViewHolder helper, AlarmPartEntity info) {
        // A negative faultInfoCount means no count was supplied, so one is built here from the
        // entity fields. Otherwise that value is shown as it is.
        int count = 0;
        if (info.getFaultInfoCount() < 0) {
            int battery = info.getBatteryPercent();
            // Also counts 0 and negative percentages as a fault.
            if (battery <= 20) {
                count += 1;
            }
            // Tamper is not counted for remote controls or when smartDevStatus is "1", the state
            // setDisableState marks with the tamper-disable icon.
            if (!"RemoteControl".equalsIgnoreCase(info.getType()) && !"1".equals(info.getSmartDevStatus())) {
                if ("on".equalsIgnoreCase(info.getTamper())) {
                    count += 1;
                }
            }
            // Example: a DoorMagnetism part with battery 15, tamper "on", alarmState 1 and
            // smartDevStatus "0" reaches a count of 3.
            if ("DoorMagnetism".equalsIgnoreCase(info.getType()) && info.getAlarmState() == 1) {//门磁报警
                count += 1;
            }
            // For ARA13-W2 a missing external supply counts only when exPowerCheck is 1, while a
            // ProRepeater counts it unconditionally.
            if ("ARA13-W2".equalsIgnoreCase(info.getModel()) && info.getExPowerCheck() == 1 && info.getExPowerState() != 1) {
                count += 1;
            }

            if ("ProRepeater".equalsIgnoreCase(info.getType())) {
                if (info.getExPowerState() != 1) {
                    count += 1;
                }
            }
            if ("Smoke".equalsIgnoreCase(info.getType()) && info.getSensorFailure() == 1) {
                count += 1;//烟雾传感器故障
            }
        } else {
            count = info.getFaultInfoCount();
        }
        if (count > 0) {
            helper.redDotText.setVisibility(View.VISIBLE);
            helper.redDotText.setText(count + "");
        } else {
            helper.redDotText.setVisibility(View.GONE);
        }
        // Status "2" hides the badge even when faults were counted, matching the fully disabled
        // marker in setDisableState.
        if ("2".equals(info.getSmartDevStatus())) {
            helper.redDotText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDataToViewHolder(ArcAlarmPartViewHolder helper, AlarmPartEntity alarmPartEntity, int position) {
        // The online style runs first so the setters below, which only change visibility and
        // images, keep the alpha it set.
        if (showOnlineState) {
            bindOnlineState(helper, alarmPartEntity.getOnline());
        } else {
            showOffline(helper);
        }

        // An empty or null name is replaced with an empty string, so a reused row doesn't show the
        // previous part's name.
        helper.alarmPartName.setText(StringUtils.notNullNorEmpty(alarmPartEntity.getName()) ? alarmPartEntity.getName() : "");
        // The type icon comes before the indicators; its unmatched case is the only one that
        // leaves an earlier value in place.
        setTypeIcon(helper, alarmPartEntity);
        setBatteryIcon(helper, alarmPartEntity);
        setIntensityIcon(helper, alarmPartEntity);
        setDoorState(helper, alarmPartEntity);
        setFaultCount(helper, alarmPartEntity);
        setDisableState(helper, alarmPartEntity);
        setExPowerIcon(helper, alarmPartEntity);
        setOutputState(helper, alarmPartEntity);
        setImmersionState(helper, alarmPartEntity);
    }


    @Override
    public ArcAlarmPartViewHolder buildViewHolder(View convertView) {
        return new ArcAlarmPartViewHolder(convertView);
    }

    /**
     * Looks up every child view once per inflated row, so binding only reads these fields.
     */
    public static class ArcAlarmPartViewHolder extends BaseViewHolder {
        private View offlineContainer;
        private View disablePartView;
        private ImageView stateImage;
        private TextView alarmPartName;
        private ImageView tagImage1;
        private ImageView tagImage2;
        private ImageView tagImage3;
        private ImageView partEnableImage;
        private TextView redDotText;

        private ImageView relayImage;
        private ImageView exPowerImage; // 外接电源标识
        private View onlineStatusView;
        private ImageView outputImage; // 输出器件状态
        private ImageView alarmImage; // 水浸状态

        public ArcAlarmPartViewHolder(View view) {
            super(view);
            offlineContainer = view.findViewById(IdRes2.item_rl_device_offline_container);
            disablePartView = view.findViewById(IdRes2.view_disable_part);
            stateImage = (ImageView) view.findViewById(IdRes2.iv_state_img);
            alarmPartName = (TextView) view.findViewById(IdRes2.tv_alarm_part_name);
            tagImage1 = (ImageView) view.findViewById(IdRes2.iv_state_tagimg1);
            tagImage2 = (ImageView) view.findViewById(IdRes2.iv_state_tagimg2);
            tagImage3 = (ImageView) view.findViewById(IdRes2.iv_state_tagimg3);
            partEnableImage = (ImageView) view.findViewById(IdRes2.iv_state_part_enable);
            redDotText = (TextView) view.findViewById(IdRes2.iv_red_dot_img);
            relayImage = (ImageView) view.findViewById(IdRes2.iv_state_part_relay);
            exPowerImage = (ImageView) view.findViewById(IdRes2.iv_state_ex_power);
            onlineStatusView = view.findViewById(IdRes2.online_status);
            outputImage = (ImageView) view.findViewById(IdRes2.iv_state_output);
            alarmImage = (ImageView) view.findViewById(IdRes2.iv_state_alarm);

        }
    }

    /**
     * Only ARM7011-W2 and ARM7012-W2 show outputImage. Status 0 shows not-output, 1 shows output,
     * any other value or model hides it.
     */
    public void setOutputState(ArcAlarmPartViewHolder helper, AlarmPartEntity info) {
        if (TextUtils.equals("ARM7011-W2", info.getModel()) || TextUtils.equals("ARM7012-W2", info.getModel())) {
            if (info.getOutputStatus() == 0) {
                helper.outputImage.setImageResource(DrawableRes2.alarmbox_body_not_output_n);
                helper.outputImage.setVisibility(View.VISIBLE);
            } else if (info.getOutputStatus() == 1) {
                helper.outputImage.setImageResource(DrawableRes2.alarmbox_body_output_n);
                helper.outputImage.setVisibility(View.VISIBLE);
            } else {
                helper.outputImage.setVisibility(View.GONE);
            }
        } else {
            helper.outputImage.setVisibility(View.GONE);
        }
    }

    public void setDisableState(ArcAlarmPartViewHolder helper, AlarmPartEntity info) {
        // The marker is shown only when capabilities exist and report disable-sensor support. "1"
        // gets the tamper-disable icon and "2" the plain disable icon.
        if (deviceCaps != null && deviceCaps.getSupDisableSensor()) {
            if ("1".equals(info.getSmartDevStatus())) {
                helper.partEnableImage.setVisibility(View.VISIBLE);
                helper.partEnableImage.setImageResource(DrawableRes2.alarmbox_body_disable_tamper_n);
            } else if ("2".equals(info.getSmartDevStatus())) {
                helper.partEnableImage.setVisibility(View.VISIBLE);
                helper.partEnableImage.setImageResource(DrawableRes2.alarmbox_body_disable_n);
            } else {
                helper.partEnableImage.setVisibility(View.GONE);
            }
        } else {
            helper.partEnableImage.setVisibility(View.GONE);
        }
    }

    /**
     * Only ARD912-W2 shows alarmImage. State 0 is normal, 1 is alarming, any other value or model
     * hides the icon.
     */
    public void setImmersionState(ArcAlarmPartViewHolder helper, AlarmPartEntity info) {
        // Keyed on the exact model string, unlike setTypeIcon, which picks the water-sensor icon
        // by type.
        if (TextUtils.equals("ARD912-W2", info.getModel())) {
            if (info.getAlarmState() == 0) {
                helper.alarmImage.setImageResource(DrawableRes2.alarmbox_body_immersion_normal_n); // 水浸正常
                helper.alarmImage.setVisibility(View.VISIBLE);
            } else if (info.getAlarmState() == 1) {
                helper.alarmImage.setImageResource(DrawableRes2.alarmbox_body_immersion_alarm_n); // 水浸报警中
                helper.alarmImage.setVisibility(View.VISIBLE);
            } else {
                helper.alarmImage.setVisibility(View.GONE); // 未知
            }
        } else {
            helper.alarmImage.setVisibility(View.GONE);
        }
    }
}
