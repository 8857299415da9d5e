/*
 * Binds one home-list row for an ASC device. It sets the depositing badge, a card click that
 * passes the holder's device to the listener's onAscClick, the cloud device name in the room name
 * view, and the offline state. Unlike the ARC row, the device counts as offline only when its
 * cloud entity's isOnline is exactly "false". A missing entity or any other value keeps the
 * overlay hidden and the card enabled.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import res.IdRes2;

public class ImageDeviceCloudASCViewHolder extends BaseHomeDeviceViewHolder {
    /**
     * Hides the base class field of the same name; this class assigns and toggles only its own
     * copy.
     */
    private RelativeLayout offlineContainer;
    private TextView roomNameView;

    public ImageDeviceCloudASCViewHolder(HomeDeviceAdapter adapter, View itemView, int type) {
        super(adapter, itemView, type);
        this.moreButton = (ImageView) itemView.findViewById(IdRes2.item_iv_device_more);
        this.deviceName = (TextView) itemView.findViewById(IdRes2.item_tv_device_name);
        this.depositingText = (RoundTextView) itemView.findViewById(IdRes2.rtv_depositing_text);
        this.onlineStatusView = itemView.findViewById(IdRes2.online_status);
        this.playAllLayout = (RelativeLayout) itemView.findViewById(IdRes2.item_iv_device_playall);
        this.cardView = itemView.findViewById(IdRes2.card_view);
        this.shareToOtherLayout = (RelativeLayout) itemView.findViewById(IdRes2.share_to_other_ll);
        this.accountImage = (ImageView) itemView.findViewById(IdRes2.account_iv);
        this.mailText = (TextView) itemView.findViewById(IdRes2.item_tv_device_mail);
        this.depositToOtherLayout = (RelativeLayout) itemView.findViewById(IdRes2.deposit_to_other_ll);
        this.depositText = (TextView) itemView.findViewById(IdRes2.item_tv_device_deposit);
        this.shareFromOtherLayout = (RelativeLayout) itemView.findViewById(IdRes2.share_from_other_ll);
        this.shareFormText = (TextView) itemView.findViewById(IdRes2.item_tv_device_form_share);
        this.roomNameView = (TextView) itemView.findViewById(IdRes2.vth_room_name);
        this.offlineContainer = (RelativeLayout) itemView.findViewById(IdRes2.item_rl_device_offline_container);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        // Same rule as the ARC row: shown only when the element exists, has a cloud entity, and
        // either has share state "share" (any case) or has non-empty deposit text.
        if (holder.depositingText != null) {
            if (this.elements.get(position) == null || this.elements.get(position).getDevice().getCloudDevice() == null || (!"share".equalsIgnoreCase(this.elements.get(position).getDevice().getCloudDevice().getShareState()) && TextUtils.isEmpty(this.elements.get(position).getDevice().getDeposit()))) {
                holder.depositingText.setVisibility(View.GONE);
            } else {
                holder.depositingText.setVisibility(View.VISIBLE);
            }
        }
        // The listener field is read at click time, so while it is null, clicks do nothing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageDeviceCloudASCViewHolder.this.listener != null) {
                    ImageDeviceCloudASCViewHolder.this.listener.onAscClick(ImageDeviceCloudASCViewHolder.this.device);
                }
            }
        });
        DeviceEntity deviceEntity = this.device.getCloudDevice();
        if (deviceEntity != null) {
            // Shows the cloud device name in the room name view. Without a cloud entity the view
            // is INVISIBLE, which keeps its layout space so the card does not shift.
            this.roomNameView.setVisibility(View.VISIBLE);
            this.roomNameView.setText(deviceEntity.getDeviceName());
        } else {
            this.roomNameView.setVisibility(View.INVISIBLE);
        }
        // isOnline values "true", null or "unknown" all take this branch. Only "false" falls
        // through to show the overlay and disable the card, and the early return keeps those
        // offline steps from running.
        if (this.device.getCloudDevice() == null || !"false".equals(this.device.getCloudDevice().getIsOnline())) {
            this.offlineContainer.setVisibility(View.GONE);
            holder.cardView.setEnabled(true);
            return;
        }
        this.offlineContainer.setVisibility(View.VISIBLE);
        holder.cardView.setEnabled(false);
    }
}
