/*
 * Binds a cloud device card that shows several channels as a horizontal strip of snapshots.
 * bindViewHolder asks the device service for one snapshot path per channel and gives the paths and
 * the channels to a fresh ChannelImgAdapter on the holder's nested RecyclerView. It then updates
 * the shared device info, the depositing label, the visible-channel text and whether channel
 * status is shown. Channel taps go to the listener with the channel id and name, the device and
 * the tapped view.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelImgAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

import res.IdRes2;

public class ImageDeviceCloudMoreChannelViewHolder extends BaseHomeDeviceViewHolder {

    public ImageDeviceCloudMoreChannelViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);

        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        channelList = itemView.findViewById(IdRes2.item_rv_device_channel);
        playAllLayout = itemView.findViewById(IdRes2.item_iv_device_playall);
        depositingText = itemView.findViewById(IdRes2.rtv_depositing_text);
        visibleChannelText = itemView.findViewById(IdRes2.item_tv_visible_channel);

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

        // Paths are added in channel order, so index i in list matches index i in channels;
        // ChannelImgAdapter receives the two lists side by side.
        List<String> list = new ArrayList<String>();
        final List<Channel> channels = device.getChannelList();
        for (int i = 0; i < channels.size(); i++) {
            list.add(AppContext.getDeviceService().getChannelImagePath(device.getIp(), channels.get(i).getNum(),
                    device.isFromCloud(), LoginModule.instance().isIPType(device), device.getPort()));
        }
        // A new adapter and a new layout manager are created on every bind, replacing whatever the
        // recycled holder showed before.
        final ChannelImgAdapter adapter = new ChannelImgAdapter(context, list, channels);
        adapter.setStatusVisible(true);
        holder.channelList.setAdapter(adapter);
        final LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // With this set, the strip's child views go back to the recycled view pool when the nested
        // RecyclerView is detached from the window.
        manager.setRecycleChildrenOnDetach(true);
        holder.channelList.setLayoutManager(manager);
        updateDeviceInfo();

        if (holder.depositingText != null) {
            // The label shows when the cloud device's share state equals share in any letter case,
            // or when the device has a non-empty deposit value. For example, share state SHARE
            // with no deposit shows the label, and a device with no cloud device hides it.
            if (elements.get(position) != null && elements.get(position).getDevice().getCloudDevice() != null &&
                    ("share".equalsIgnoreCase(elements.get(position).getDevice().getCloudDevice().getShareState()) || !TextUtils.isEmpty(elements.get(position).getDevice().getDeposit()))) {
                holder.depositingText.setVisibility(View.VISIBLE);
            } else {
                holder.depositingText.setVisibility(View.GONE);
            }
        }

        // The text is cleared only when there is no cloud device, when the cloud device reports
        // one channel or fewer in total, or when its device type is 12. In every other case this
        // block leaves the text unchanged.
        if (holder.visibleChannelText != null && (elements.get(position).getDevice().getCloudDevice() == null
                || device.getCloudDevice().getChannelAllCount() <= 1
                || device.getCloudDevice().getDeviceType() == 12)) {
            holder.visibleChannelText.setText("");
        }

        // 未取到在线状态时按在线处理
        if (device.getCloudDevice() != null && "true".equals(device.getCloudDevice().getIsOnline())) {
            adapter.setShowStatus(true);
        } else if (device.getCloudDevice() != null && "false".equals(device.getCloudDevice().getIsOnline())) {
            adapter.setShowStatus(false);
        } else {
            adapter.setShowStatus(true);
        }

        adapter.setOnItemClickListener(new ChannelImgAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, View view) {
                if (listener != null) {
                    listener.onChannelClick(channels.get(position).getId(), channels.get(position).getName(), device, view);
                }
            }
        });
    }

}
