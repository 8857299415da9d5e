/*
 * Fills rows of a list of paired accessories with a name, a signal icon, a type icon and a delete
 * button. bindDataToViewHolder sets all four from one ArcPartInfo and fades the row when the
 * online code is not 2. A press on a row's delete button hands that row's item to the listener
 * stored by setDeleteClickListener. That setter has to be called before any button is pressed. The
 * holder looks up its four views once per inflated row.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Adapter over ArcPartInfo items that shares one selection listener among all rows.
 */
public class PairedDeviceAdapter extends BaseSingleTypeAdapter<ArcPartInfo, PairedDeviceAdapter.PairedDeviceViewHolder> {

    /**
     * Shared by every row; null until setDeleteClickListener runs.
     */
    private ArcFacMatchActivity.OnPartSelectListener listener;

    public PairedDeviceAdapter(int resId){
        super(resId);
    }

    @Override
    public void bindDataToViewHolder(PairedDeviceViewHolder holder, ArcPartInfo partInfo, int position) {
        holder.deviceName.setText(partInfo.getName());
        // Online code 2 is the only value shown at full strength; every other value fades the name
        // to half alpha.
        if (partInfo.getOnline() != 2) {
            holder.deviceName.setAlpha(0.5f);
        } else {
            holder.deviceName.setAlpha(1f);
        }

        // 遥控器/紧急按钮/离线设备不显示信号
        if ("RemoteControl".equalsIgnoreCase(partInfo.getType()) ||
                "UrgencyButton".equalsIgnoreCase(partInfo.getType()) ||partInfo.getOnline()!=2) {
            // The signal icon is hidden for remotes, for urgency buttons, and for any item whose
            // online code is not 2.
            holder.identityIcon.setVisibility(View.GONE);
        } else {
            holder.identityIcon.setVisibility(View.VISIBLE);
            // Intensity 1 and 2 share the weakest bar, 3 to 5 map to bars 2 to 4, and 0 shows the
            // failed image. Other values make the icon visible but set no new image.
            if (partInfo.getIntensity() == 1) {
                holder.identityIcon.setImageResource(DrawableRes2.alarmbox_body_signal_1_n);
            } else if (partInfo.getIntensity() == 2) {
                holder.identityIcon.setImageResource(DrawableRes2.alarmbox_body_signal_1_n);
            } else if (partInfo.getIntensity() == 3) {
                holder.identityIcon.setImageResource(DrawableRes2.alarmbox_body_signal_2_n);
            } else if (partInfo.getIntensity() == 4) {
                holder.identityIcon.setImageResource(DrawableRes2.alarmbox_body_signal_3_n);
            } else if (partInfo.getIntensity() == 5) {
                holder.identityIcon.setImageResource(DrawableRes2.alarmbox_body_signal_4_n);
            } else if (partInfo.getIntensity() == 0) { // 信号断联
                holder.identityIcon.setImageResource(DrawableRes2.alarmbox_body_signal_fail_n);
            }
        }

        // Cleared before the type lookup, so an item that matches no branch shows no icon rather
        // than one left from a recycled row. That includes an UrgencyButton with a model other
        // than the two listed.
        holder.deviceIcon.setImageDrawable(null);
        // Type strings are compared ignoring case, and the first match wins. An AlarmBell with
        // model ARA13-W2 gets the piroutdoor image, and other AlarmBells get the acousto image.
        if("DoorMagnetism".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_magnetomer_n);
        }else if("PassiveInfrared".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n);
        }else if("AlarmBell".equalsIgnoreCase(partInfo.getType())){
            if("ARA13-W2".equalsIgnoreCase(partInfo.getModel())) {
                holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_piroutdoor_n);
            }else {
                holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_acousto_n);
            }
        }else if("RemoteControl".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_remote_n);
        }else if("ProRepeater".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_repeater_n);
        }else if("SingleChannel".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_inputmodule_n);
        }else if ("UrgencyButton".equalsIgnoreCase(partInfo.getType())){
            // The two urgency button models are matched only inside the UrgencyButton type.
            if ("ARD821-W2".equalsIgnoreCase(partInfo.getModel())){
                holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_single_n);
            }else if ("ARD822-W2".equalsIgnoreCase(partInfo.getModel())){
                holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_double_n);
            }
        }else if("Smoke".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_smoke_detector_n);
        }else if ("LEDKeypad".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_wireless_keyboard_n);
        }else if ("PIRCam".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_pircam_n);
        }else if ("WallSwitch".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_wallswitch_n);
        }else if("Relay".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_relay_n);
        }else if("WaterSensor".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_immersion_n);
        }else if ("DoubleMethod".equalsIgnoreCase(partInfo.getType())){
            holder.deviceIcon.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n);
        }

        if (partInfo.getOnline() != 2) {
            // The icon and delete button follow the same online rule as the name. The button is
            // enabled in both branches, so it can be pressed for any online code.
            holder.deviceIcon.setAlpha(0.5f);
            holder.deleteButton.setAlpha(0.5f);
            holder.deleteButton.setEnabled(true);
        } else {
            holder.deleteButton.setEnabled(true);
            holder.deleteButton.setAlpha(1f);
            holder.deviceIcon.setAlpha(1f);
        }

        // A new click listener is set on each bind and captures this item, so a recycled button
        // always reports the item it now shows. The listener field is read at press time, not at
        // bind time.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 listener.onPartSelected(partInfo);
            }
        });
    }

    @Override
    public PairedDeviceViewHolder buildViewHolder(View convertView) {
        // Wraps an inflated row; the view lookups happen in the holder constructor.
        return new PairedDeviceViewHolder(convertView);
    }

    /**
     * Stores the receiver for delete presses. Rows read this field when pressed, so setting it
     * later also applies to rows already bound.
     */
    public void setDeleteClickListener(ArcFacMatchActivity.OnPartSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the four row views found by id. The casts need the layout to hold views of these types
     * under these ids.
     */
    public static class PairedDeviceViewHolder extends BaseViewHolder{
        private final TextView deviceName;
        private final ImageView deviceIcon;
        private final ImageView identityIcon;
        private final ImageButton deleteButton;

        public PairedDeviceViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(IdRes2.iconIv);
            deviceName = (TextView) itemView.findViewById(IdRes2.deviceName);
            identityIcon = (ImageView) itemView.findViewById(IdRes2.identityIv);
            deleteButton = (ImageButton)itemView.findViewById(IdRes2.delete_device_repeater);

        }
    }
}
