/*
 * Binds a cloud device card that has no channel strip or snapshot. bindViewHolder sets whether the
 * depositing label is visible and runs the inherited updateDeviceInfo. For cloud devices of type 6
 * it also dims the whole card while the device reports that it is offline.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;

import res.IdRes2;

public class ImageDeviceCloudNoChannelViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceCloudNoChannelViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        depositingText = itemView.findViewById(IdRes2.rtv_depositing_text);

        shareToOtherLayout = itemView.findViewById(IdRes2.share_to_other_ll);
        accountImage = itemView.findViewById(IdRes2.account_iv);
        mailText = itemView.findViewById(IdRes2.item_tv_device_mail);

        depositToOtherLayout = itemView.findViewById(IdRes2.deposit_to_other_ll);
        depositText = itemView.findViewById(IdRes2.item_tv_device_deposit);

        shareFromOtherLayout = itemView.findViewById(IdRes2.share_from_other_ll);
        shareFormText = itemView.findViewById(IdRes2.item_tv_device_form_share);

        accountChannelNumTitle = itemView.findViewById(IdRes2.online_channel_num_title_tv_account);
        accountChannelNum = itemView.findViewById(IdRes2.online_channel_num_tv_account);

        depositChannelNumTitle = itemView.findViewById(IdRes2.online_channel_num_title_tv_deposit);
        depositChannelNum = itemView.findViewById(IdRes2.online_channel_num_tv_deposit);

        shareFromChannelNumTitle = itemView.findViewById(IdRes2.online_channel_num_title_tv_share_from_other);
        shareFromChannelNum = itemView.findViewById(IdRes2.online_channel_num_tv_share_from_other);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder holder, int position) {
        // Same rule as the other home device holders: the label is visible when the cloud device's
        // share state is share, ignoring case, or when the device's deposit is non-empty.
        // Otherwise it is hidden, including when there is no cloud device. The outer null check
        // skips layouts that have no label.
        if (holder.depositingText != null) {
            if (elements.get(position) != null && elements.get(position).getDevice().getCloudDevice() != null &&
                    ("share".equalsIgnoreCase(elements.get(position).getDevice().getCloudDevice().getShareState()) || !TextUtils.isEmpty(elements.get(position).getDevice().getDeposit()))) {
                holder.depositingText.setVisibility(View.VISIBLE);
            } else {
                holder.depositingText.setVisibility(View.GONE);
            }
        }
        updateDeviceInfo();
        // Only type 6 cloud devices change alpha: exactly false gives 0.5, and any other value,
        // including null, gives full opacity. Other devices leave rootView's alpha as it is, so a
        // recycled holder keeps whatever an earlier bind set.
        if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 6) {
            if ("false".equals(device.getCloudDevice().getIsOnline())) {
                holder.rootView.setAlpha(0.5f);
            } else {
                holder.rootView.setAlpha(1);
            }
        }
    }

}
