/*
 * Binds the indoor monitor card from the device that bind has just set. The badge and room name
 * come from its cloud record, the share line from updateDeviceInfo, and the tap and offline cover
 * from its online flag. A device with no cloud record is treated as offline throughout.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import res.IdRes2;

/**
 * Card for a cloud indoor monitor (VTH): its room name, the depositing badge and the share line;
 * a tap opens the monitor's home while it is online, an offline monitor is covered and disabled.
 */
public class ImageDeviceCloudVTHViewHolder extends BaseHomeDeviceViewHolder {
    /**
     * Specific to this card, so it is looked up here and not kept among the base holder's fields.
     */
    private final TextView roomNameView;

    public ImageDeviceCloudVTHViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        depositingText = itemView.findViewById(IdRes2.rtv_depositing_text);
        cardView = itemView.findViewById(IdRes2.card_view);
        offlineContainer = itemView.findViewById(IdRes2.item_rl_device_offline_container);
        roomNameView = itemView.findViewById(IdRes2.vth_room_name);
        shareToOtherLayout = itemView.findViewById(IdRes2.share_to_other_ll);
        mailText = itemView.findViewById(IdRes2.item_tv_device_mail);
        depositToOtherLayout = itemView.findViewById(IdRes2.deposit_to_other_ll);
        depositText = itemView.findViewById(IdRes2.item_tv_device_deposit);
        shareFromOtherLayout = itemView.findViewById(IdRes2.share_from_other_ll);
        shareFormText = itemView.findViewById(IdRes2.item_tv_device_form_share);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        DeviceEntity cloudDevice = device.getCloudDevice();
        if (holder.depositingText != null) {
            // The badge needs a cloud record. It shows when the share state is "share" in any
            // letter case, or when the device has a deposit account.
            boolean depositing = cloudDevice != null
                    && ("share".equalsIgnoreCase(cloudDevice.getShareState()) || !TextUtils.isEmpty(device.getDeposit()));
            holder.depositingText.setVisibility(depositing ? View.VISIBLE : View.GONE);
        }
        if (roomNameView != null) {
            // INVISIBLE, not GONE, so the view keeps its space in the layout when there is no
            // cloud record.
            roomNameView.setVisibility(cloudDevice != null ? View.VISIBLE : View.INVISIBLE);
            if (cloudDevice != null) {
                roomNameView.setText(cloudDevice.getDeviceName());
            }
        }
        updateDeviceInfo();
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVthClick(device);
                }
            }
        });
        // For a device with a cloud record, only the exact string "false" counts as offline; any
        // other value, null included, leaves the card active.
        boolean offline = cloudDevice == null || "false".equals(cloudDevice.getIsOnline());
        if (offlineContainer != null) {
            offlineContainer.setVisibility(offline ? View.VISIBLE : View.GONE);
        }
        // A disabled card ignores taps, so onVthClick is reached only for an online monitor.
        holder.cardView.setEnabled(!offline);
    }
}
