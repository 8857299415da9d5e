package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;

import res.IdRes2;

/**
 * Tile for a cloud recorder with gateway parts: as the cloud multi-channel tile (share line,
 * offline state), with the strip of its alarm parts.
 */
public class ImageDeviceCloudXVRViewHolder extends ImageDeviceCloudMoreChannelViewHolder {

    public ImageDeviceCloudXVRViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        fittingsView = itemView.findViewById(IdRes2.item_rv_device_fittings);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        ImageDeviceLocalXVRViewHolder.bindParts(this, holder);
    }
}
