package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;

import res.IdRes2;

/**
 * Tile for a local alarm box: its name and the strip of its parts; a tap on the tile opens the
 * alarm box, a tap on a part opens that part.
 */
public class ImageDeviceLocalAlarmBoxViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceLocalAlarmBoxViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        fittingsView = itemView.findViewById(IdRes2.item_rv_device_fittings);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        ImageDeviceLocalXVRViewHolder.bindParts(this, holder);
    }
}
