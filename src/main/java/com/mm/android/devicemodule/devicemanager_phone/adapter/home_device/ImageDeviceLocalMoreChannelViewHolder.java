/*
 * Builds the horizontal strip of channel snapshots on a local device tile that has several
 * channels. bindViewHolder hands the work to the static bindChannelStrip, which
 * ImageDeviceLocalXVRViewHolder also calls: owner supplies the device, context and listener, and
 * holder supplies the RecyclerView to fill. For each channel, the device service gives a snapshot
 * file path. A ChannelImgAdapter receives the paths and channels side by side, so a tap on strip
 * item N reports channel N.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelImgAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

import res.IdRes2;
import sdk.AppContext;

/**
 * Tile for a local device with several channels: a horizontal strip of channel snapshots; a tap
 * on one plays that channel, play-all plays the device.
 */
public class ImageDeviceLocalMoreChannelViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceLocalMoreChannelViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        channelList = itemView.findViewById(IdRes2.item_rv_device_channel);
        playAllLayout = itemView.findViewById(IdRes2.item_iv_device_playall);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        bindChannelStrip(this, holder);
    }

    /** Fills the holder's channel strip with the device's channel snapshots. */
    static void bindChannelStrip(final BaseHomeDeviceViewHolder owner, BaseHomeDeviceViewHolder holder) {
        // A null channel list becomes an empty list, so the strip gets an empty adapter instead of
        // failing on iteration.
        final List<Channel> channels = owner.device.getChannelList() != null ? owner.device.getChannelList() : new ArrayList<Channel>();
        List<String> paths = new ArrayList<>();
        for (Channel channel : channels) {
            // Paths are added in channel order, so index i of paths and index i of channels
            // describe the same channel. The click handler relies on this when it indexes channels
            // with the adapter position.
            paths.add(AppContext.getDeviceService().getChannelImagePath(owner.device.getIp(), channel.getNum(),
                    owner.device.isFromCloud(), LoginModule.instance().isIPType(owner.device), owner.device.getPort()));
        }
        ChannelImgAdapter adapter = new ChannelImgAdapter(owner.context, paths, channels);
        holder.channelList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(owner.context, LinearLayoutManager.HORIZONTAL, false);
        // With this flag, the manager recycles its child views when the strip is detached from the
        // window, so they go back to the recycler.
        manager.setRecycleChildrenOnDetach(true);
        holder.channelList.setLayoutManager(manager);
        adapter.setOnItemClickListener(new ChannelImgAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, View view) {
                if (owner.listener != null) {
                    owner.listener.onChannelClick(channels.get(position).getId(), channels.get(position).getName(), owner.device, view);
                }
            }
        });
    }
}
