/*
 * Binds a local recorder tile that shows two strips. The channel snapshot strip is filled by
 * ImageDeviceLocalMoreChannelViewHolder.bindChannelStrip, and the strip of gateway parts is filled
 * by bindParts. bindParts is static and is also called by the alarm-box tile, which has no channel
 * strip. In both cases owner gives the device, context and listener, and holder gives the fittings
 * RecyclerView. A tap on part N reports part N of the merged list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.XVRPartAdapter;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;

import java.util.ArrayList;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Tile for a local recorder with gateway parts: the channel strip and, below it, the strip of its
 * wireless (USB) and coaxial-camera alarm parts; a tap on a part opens that part.
 */
public class ImageDeviceLocalXVRViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceLocalXVRViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        channelList = itemView.findViewById(IdRes2.item_rv_device_channel);
        playAllLayout = itemView.findViewById(IdRes2.item_iv_device_playall);
        fittingsView = itemView.findViewById(IdRes2.item_rv_device_fittings);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        ImageDeviceLocalMoreChannelViewHolder.bindChannelStrip(this, holder);
        bindParts(this, holder);
    }

    /** USB parts first, then camera parts, as the list rows order them. */
    static void bindParts(final BaseHomeDeviceViewHolder owner, BaseHomeDeviceViewHolder holder) {
        // The list is rebuilt on every bind, and null part lists are skipped. For example, two USB
        // parts and one camera part give positions 0 and 1 for USB and position 2 for the camera.
        final ArrayList<GatewayInfo> parts = new ArrayList<>();
        if (owner.device.getGatewayUsbPartInfos() != null) {
            parts.addAll(owner.device.getGatewayUsbPartInfos());
        }
        if (owner.device.getGatewayCameraPartInfos() != null) {
            parts.addAll(owner.device.getGatewayCameraPartInfos());
        }
        // A holder without a fittings view stops here, after the list is built but before any view
        // is touched.
        if (holder.fittingsView == null) {
            return;
        }
        // The strip is hidden when neither list has parts, though it still gets an empty adapter
        // below.
        holder.fittingsView.setVisibility(parts.isEmpty() ? View.GONE : View.VISIBLE);
        XVRPartAdapter adapter = new XVRPartAdapter(owner.context, parts, DrawableRes2.common_list_alrambox_n);
        adapter.setOnItemClickListener(new XVRPartAdapter.XVRPartClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check keeps a position outside the merged list from reaching
                // parts.get.
                if (owner.listener != null && position >= 0 && position < parts.size()) {
                    owner.listener.onGatewayPartClick(owner.device, parts.get(position));
                }
            }
        });
        holder.fittingsView.setLayoutManager(new LinearLayoutManager(owner.context, LinearLayoutManager.HORIZONTAL, false));
        holder.fittingsView.setAdapter(adapter);
    }
}
