package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;

import res.IdRes2;

/**
 * Tile for a local device without channels: its name and more button; a tap opens the device the
 * way its type plays.
 */
public class ImageDeviceLocalNoChannelViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceLocalNoChannelViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
    }
}
