/*
 * Binds one door-access card in the home device list. The constructor looks up every child view by
 * id into fields inherited from BaseHomeDeviceViewHolder. bindViewHolder sizes the card's
 * container for a tablet or a phone, then wires a click on it to the listener, passing the device
 * found at the holder's current adapter position.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import sdk.AppContext;

import res.IdRes2;

public class ImageDeviceCloudDoorAccessViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceCloudDoorAccessViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        this.itemContainer = itemView.findViewById(IdRes2.item_rl_access_container);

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

    // width and height are given in dp
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DisplayUtil.dp2px(context, width);
        layoutParams.height = DisplayUtil.dp2px(context, height);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder holder, int position) {
        // The size is set on every bind, so a recycled holder always gets the size for the current
        // device class: 347 x 192 dp on a pad, 170 x 87 dp otherwise.
        if (AppContext.getAppProvider().isPad()) {
            setViewSize(holder.itemContainer, 347, 192);
        } else {
            setViewSize(holder.itemContainer, 170, 87);
        }

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured from the bind
                // argument, because items may have moved since binding. A negative value means the
                // holder is no longer bound to an item, so the click is dropped. The device is
                // looked up in devices, not in elements.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition >= 0) {
                    listener.onDeviceClick(devices.get(adapterPosition));
                }
            }
        });
    }

}
