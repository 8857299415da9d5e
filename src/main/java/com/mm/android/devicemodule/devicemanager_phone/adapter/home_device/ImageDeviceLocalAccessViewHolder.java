/*
 * Turns a tap on an access-control tile's container into a device click. The device, listener and
 * view fields come from BaseHomeDeviceViewHolder, and the constructor fills the name, more-button
 * and container views from the item layout.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;

import res.IdRes2;

/**
 * Tile for a local access-control device; a tap on it opens the device's access control.
 */
public class ImageDeviceLocalAccessViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceLocalAccessViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        itemContainer = itemView.findViewById(IdRes2.item_rl_access_container);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        // The listener is read when the tap happens, not when the tile is bound. The device is
        // taken from this holder, not from the holder argument.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
    }
}
