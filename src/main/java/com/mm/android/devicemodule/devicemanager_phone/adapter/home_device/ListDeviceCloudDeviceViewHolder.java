/*
 * Binds a cloud-device row in list mode. The cloud device type picks the icon through iconOf. A
 * row whose device has more than one channel and whose element has children is expandable: it
 * shows play-all, and a tap goes to onListItemClick. Otherwise a tap sends type 11 to onArcClick
 * and any other type to onDeviceClick. Either way, the device is taken from the element at the
 * holder's current adapter position.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Row of a cloud device in the list mode. A recorder with several channels opens and closes its
 * channel rows on a tap; an alarm hub opens its hub page; any other device opens the way its cloud
 * type plays (door station, access control, indoor monitor, access home or live view). Offline
 * devices are dimmed.
 */
public class ListDeviceCloudDeviceViewHolder extends BaseHomeDeviceViewHolder {

    public ListDeviceCloudDeviceViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        playAllLayout = itemView.findViewById(IdRes2.item_iv_device_playall);
        expandIcon = itemView.findViewById(IdRes2.item_iv_expend_channel);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        containerView = itemView.findViewById(IdRes2.container_root);
        deviceImage = itemView.findViewById(IdRes2.item_iv_device_img);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder holder, final int position) {
        bindContainer(containerView, position, elements);
        holder.deviceName.setText(elements.get(position).getName());
        DeviceEntity cloudDevice = device.getCloudDevice();
        // A missing cloud device gives type -1, which gets iconOf's default icon and goes to
        // onDeviceClick on a tap.
        int cloudType = cloudDevice != null ? cloudDevice.getDeviceType() : -1;
        // A 4-channel recorder whose element has children is expandable. A 4-channel device
        // without children, or a 1-channel device, is not.
        final boolean expandable = device.getChannelCount() > 1 && elements.get(position).isMhasChild();
        // The expand icon is hidden on every bind here, so only play-all and the icon mark an
        // expandable row.
        holder.expandIcon.setVisibility(View.GONE);
        holder.deviceImage.setVisibility(View.VISIBLE);
        holder.deviceImage.setImageResource(iconOf(cloudType, expandable));
        holder.playAllLayout.setVisibility(expandable ? View.VISIBLE : View.GONE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPositionValid(holder, true)) {
                    return;
                }
                // Expandability is tested before type, so an expandable type 11 row goes to
                // onListItemClick and never to onArcClick.
                if (expandable) {
                    onListItemClick(holder.getAdapterPosition(), holder.deviceImage);
                } else if (listener != null && cloudType == 11) {
                    listener.onArcClick(elements.get(holder.getAdapterPosition()).getDevice());
                } else if (listener != null) {
                    listener.onDeviceClick(elements.get(holder.getAdapterPosition()).getDevice());
                }
            }
        });
    }

    /**
     * Types 5, 12 and 15 share one icon. An unlisted type gets the recorder icon when multiChannel
     * is true and the live-view icon otherwise; for example, type -1 with multiChannel false gives
     * the live-view icon.
     */
    private static int iconOf(int cloudType, boolean multiChannel) {
        switch (cloudType) {
            case 5:
            case 12:
            case 15:
                return DrawableRes2.common_list_vto_n;
            case 17:
                return DrawableRes2.common_list_access_n;
            case 19:
                return DrawableRes2.common_list_vth_n;
            case 20:
                return DrawableRes2.common_list_asc_n;
            case 11:
                return DrawableRes2.common_list_alrambox_n;
            default:
                return multiChannel ? DrawableRes2.common_list_nvr_n : DrawableRes2.common_list_livepreview_n;
        }
    }
}
