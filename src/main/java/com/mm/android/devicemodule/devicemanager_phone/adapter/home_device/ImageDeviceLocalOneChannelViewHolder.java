/*
 * Binds a single-channel local device tile. Picasso loads the first channel's stored snapshot file
 * into channelImage, and a tap on the image container reports that channel. With no channels, the
 * default background is shown and the click listener is removed, so a recycled holder keeps no
 * listener from an earlier device.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.graphics.Bitmap;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import sdk.AppContext;

/**
 * Tile for a local device with one channel: the channel's last snapshot, a tap on it plays the
 * channel.
 */
public class ImageDeviceLocalOneChannelViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceLocalOneChannelViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        channelImage = itemView.findViewById(IdRes2.item_iv_device_channel);
        imageContainer = itemView.findViewById(IdRes2.item_device_img_container);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder holder, int position) {
        // Only the first channel of the list is used, even if the device reports more.
        final List<Channel> channels = device.getChannelList();
        if (channels != null && channels.size() > 0) {
            String path = AppContext.getDeviceService().getChannelImagePath(device.getIp(), channels.get(0).getNum(),
                    device.isFromCloud(), LoginModule.instance().isIPType(device), device.getPort());
            // The target size is the window width less UIUtils' pixel size for 28, by UIUtils'
            // pixel size for 192. If those give 84 and 576 on a 1080-pixel-wide window, the bitmap
            // is 996 by 576. RGB_565 uses 2 bytes per pixel, and the default background shows
            // while loading and when the file cannot be read.
            Picasso.with(context).load(new File(path)).error(DrawableRes2.menu_list_default_bg)
                    .resize(UIUtils.getWindowWidth(activity) - UIUtils.dp2px(context, 28f), UIUtils.dip2px(context, 192f))
                    .placeholder(DrawableRes2.menu_list_default_bg).config(Bitmap.Config.RGB_565).noFade().into(holder.channelImage);
            // The click reports the channel list captured at bind time, not a list read again at
            // tap time.
            holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChannelClick(channels.get(0).getId(), channels.get(0).getName(), device, holder.channelImage);
                    }
                }
            });
        } else {
            Picasso.with(context).load(DrawableRes2.menu_list_default_bg).config(Bitmap.Config.RGB_565).noFade().into(holder.channelImage);
            holder.imageContainer.setOnClickListener(null);
        }
    }
}
