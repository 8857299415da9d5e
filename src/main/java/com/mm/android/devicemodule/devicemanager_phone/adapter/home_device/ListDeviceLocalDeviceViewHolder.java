/*
 * Binds one row of the home device list for a local device: it sets the name, chooses the icon and
 * the visibility of the play-all and expand views from the row's level, child flag and device
 * type, and installs the row click handler. The constructor looks up its views once, and
 * bindViewHolder then only uses those fields. The list data, the current device, the listener, the
 * mode and the expand action all come from the base holder and the adapter. The click handlers
 * read them again at click time through the holder's current adapter position, not the position
 * the row was bound with.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;

public class ListDeviceLocalDeviceViewHolder extends BaseHomeDeviceViewHolder {

    public ListDeviceLocalDeviceViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter,itemView, viewType);
        deviceName = itemView.findViewById(IdRes2.item_tv_device_name);
        playAllLayout = itemView.findViewById(IdRes2.item_iv_device_playall);
        expandIcon = itemView.findViewById(IdRes2.item_iv_expend_channel);
        moreButton = itemView.findViewById(IdRes2.item_iv_device_more);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        containerView = itemView.findViewById(IdRes2.container_root);
        deviceImage = itemView.findViewById(IdRes2.item_iv_device_img);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder viewHolder, final int realPosition) {
        bindContainer(containerView, realPosition, elements);
        viewHolder.deviceName.setText(elements.get(realPosition).getName());
        // A top-level row with no children gets the live-preview icon and no expand arrow. Rows
        // above level 0 skip both branches and keep the visibility they already had.
        if (elements.get(realPosition).getLevel() == 0 && !elements.get(realPosition).isMhasChild()) {
            viewHolder.expandIcon.setVisibility(View.GONE);
            viewHolder.deviceImage.setVisibility(View.VISIBLE);
            viewHolder.deviceImage.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
        } else if (elements.get(realPosition).getLevel() == 0 && elements.get(realPosition).isMhasChild()) {
            // For a top-level row with children, the icon follows the holder's device field, not
            // the row element. Types 4, 1, and 2 or 3 each get their own icon, and play-all and
            // expand are hidden.
            if (device.getType() == 4) {
                viewHolder.playAllLayout.setVisibility(View.GONE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.deviceImage.setVisibility(View.VISIBLE);
                viewHolder.deviceImage.setImageDrawable(context.getDrawable(DrawableRes2.common_list_access_n));
            } else if (device.getType() == 1) {
                viewHolder.playAllLayout.setVisibility(View.GONE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.deviceImage.setVisibility(View.VISIBLE);
                viewHolder.deviceImage.setImageDrawable(context.getDrawable(DrawableRes2.common_list_vto_n));
            } else if (device.getType() == 2 || device.getType() == 3) {
                viewHolder.playAllLayout.setVisibility(View.GONE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.deviceImage.setVisibility(View.VISIBLE);
                viewHolder.deviceImage.setImageDrawable(context.getDrawable(DrawableRes2.common_list_alrambox_n));
            } else if (device.getType() == 0 && device.getChannelCount() == 1) {
                viewHolder.playAllLayout.setVisibility(View.GONE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.deviceImage.setVisibility(View.VISIBLE);
                viewHolder.deviceImage.setImageDrawable(context.getDrawable(DrawableRes2.common_list_livepreview_n));
            } else if ((device.getType() == 0 && device.getChannelCount() >= 0)) {
                viewHolder.deviceImage.setVisibility(View.VISIBLE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.playAllLayout.setVisibility(View.VISIBLE);
                viewHolder.deviceImage.setImageDrawable(context.getDrawable(DrawableRes2.common_list_nvr_n));
            } else {
                viewHolder.deviceImage.setVisibility(View.VISIBLE);
                viewHolder.expandIcon.setVisibility(View.GONE);
                viewHolder.playAllLayout.setVisibility(View.VISIBLE);
            }
        }

        // Since && binds tighter than ||, the click goes straight to the listener when the element
        // at the current adapter position is type 4, or whenever device is type 2 or 3.
        if (isPositionValid(viewHolder,true) && elements.get(viewHolder.getAdapterPosition()).getDevice().getType() == 4
                || device.getType() == 2
                || device.getType() == 3) {
            // 这些设备类型点击条目直接回调，不展开列表
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked again at click time because the row may have moved
                    // or been removed since binding.
                    if (listener != null && isPositionValid(viewHolder,true)) {
                        listener.onDeviceClick(elements.get(viewHolder.getAdapterPosition()).getDevice());
                    }
                }
            });
        } else {
            if (viewHolder.rootView != null) {
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //只有存在多路相机的情况，点击可展开列表
                        if (isPositionValid(viewHolder,true) && viewHolder.deviceImage != null && viewHolder.deviceImage.getVisibility() == View.VISIBLE && device != null && device.getChannelCount() > 1) {
                            onListItemClick(viewHolder.getAdapterPosition(), viewHolder.deviceImage);
                        } else if (listener != null) {
                            // In "home_mode_list" the device comes from elements. Otherwise
                            // the adapter position is used as an index into devices.
                            if (mode != null && mode.equals("home_mode_list") && isPositionValid(viewHolder,true)) {
                                listener.onDeviceClick(elements.get(viewHolder.getAdapterPosition()).getDevice());
                            } else {
                                if (isPositionValid(viewHolder,false)) {
                                    listener.onDeviceClick(devices.get(viewHolder.getAdapterPosition()));
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
