/*
 * Binds a cloud device card that shows one large snapshot of its first channel. The constructor
 * looks up the child views and sets the image container's width for a tablet or a phone.
 * bindViewHolder loads the first channel's snapshot file with Picasso, or a default image when
 * there are no channels, and wires a tap on the image to the listener. It then sets the depositing
 * label, runs the inherited device info update and sets the offline overlay.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;

public class ImageDeviceCloudOneChannelViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceCloudOneChannelViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);

        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        channelImage = itemView.findViewById(IdRes2.item_iv_device_channel);
        playAllLayout = itemView.findViewById(IdRes2.item_iv_device_playall);
        this.imageContainer = itemView.findViewById(IdRes2.item_device_img_container);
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
        // The width is written into the container's own params object while the holder is built,
        // before any layout pass. On a pad it is 347 dp converted to pixels; otherwise it is the
        // full parent width. The height is left as the layout defines it.
        ViewGroup.LayoutParams layoutParams=imageContainer.getLayoutParams();
        if(AppContext.getAppProvider().isPad()){
            layoutParams.width=DisplayUtil.dp2px(context,347);
        }else {
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        }
        offlineContainer = itemView.findViewById(IdRes2.item_rl_device_offline_container);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder holder, int position) {
        final List<Channel> channels = device.getChannelList();
        if (channels != null && channels.size() > 0) {
            // Only channel 0 is shown. The returned path is treated as a file path, because
            // Picasso loads it through new File.
            String url = AppContext.getDeviceService().getChannelImagePath(device.getIp(), channels.get(0).getNum(), device.isFromCloud(), LoginModule.instance().isIPType(device), device.getPort());
            Picasso picasso = Picasso.with(context);
            picasso.setIndicatorsEnabled(false);
            // The bitmap is scaled to the window width minus 28 dp, by 192 dp. For example, a 1080
            // px window at density 3 gives 1080 - 84 = 996 by 576 px. RGB_565 stores 2 bytes per
            // pixel with no alpha. The default background is shown while the image loads and also
            // when the file fails to load.
            picasso.load(new File(url)).error(DrawableRes2.menu_list_default_bg).resize(UIUtils.getWindowWidth(activity) - UIUtils.dp2px(context, 28f), UIUtils.dip2px(context, 192f)).placeholder(DrawableRes2.menu_list_default_bg).config(Bitmap.Config.RGB_565).noFade().into(holder.channelImage);
            holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The view passed on is the snapshot ImageView, not the container that
                        // received the click.
                        listener.onChannelClick(channels.get(0).getId(), channels.get(0).getName(), device, holder.channelImage);
                    }
                }
            });
        } else {
            Picasso.with(context).load(DrawableRes2.menu_list_default_bg).config(Bitmap.Config.RGB_565).noFade().into(holder.channelImage);
            // Clearing the listener stops a recycled holder from opening the previous device's
            // channel when this device has no channels.
            holder.imageContainer.setOnClickListener(null);
        }
        if (holder.depositingText != null) {
            if (elements.get(position) != null && elements.get(position).getDevice().getCloudDevice() != null &&
                    ("share".equalsIgnoreCase(elements.get(position).getDevice().getCloudDevice().getShareState()) || !TextUtils.isEmpty(elements.get(position).getDevice().getDeposit()))) {
                holder.depositingText.setVisibility(View.VISIBLE);
            } else {
                holder.depositingText.setVisibility(View.GONE);
            }
        }
        updateDeviceInfo();
        // Same three-way split as the status flag in the multi-channel card: exactly true hides
        // the overlay and exactly false shows it. A missing cloud device or any other value hides
        // it, so an unknown state is shown as online.
        if (device.getCloudDevice() != null && "true".equals(device.getCloudDevice().getIsOnline())) {
            holder.offlineContainer.setVisibility(View.GONE);
        } else if (device.getCloudDevice() != null && "false".equals(device.getCloudDevice().getIsOnline())) {
            holder.offlineContainer.setVisibility(View.VISIBLE);
        } else {
            if (holder.offlineContainer != null) {
                holder.offlineContainer.setVisibility(View.GONE);
            }
        }
    }

}
