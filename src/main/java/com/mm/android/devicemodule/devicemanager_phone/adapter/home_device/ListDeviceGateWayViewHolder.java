/*
 * Binds one alarm-part row in list mode: bindContainer lays out the row, the name comes from the
 * element, and the icon is the gateway drawable. A tap reads the element at the holder's current
 * adapter position and reports its device and gateway info, so the part reported is the one the
 * row shows at tap time, not at bind time.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.ListElement;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Row of one alarm part (wireless or coaxial camera part) under an opened gateway recorder in the
 * list mode; a tap opens the part.
 */
public class ListDeviceGateWayViewHolder extends BaseHomeDeviceViewHolder {

    public ListDeviceGateWayViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        deviceName = itemView.findViewById(IdRes2.item_tv_channel_name);
        deviceImage = itemView.findViewById(IdRes2.item_iv_device_img);
        rootView = itemView.findViewById(IdRes2.item_cl_device_root);
        containerView = itemView.findViewById(IdRes2.container_root);
    }

    @Override
    public void bindViewHolder(final BaseHomeDeviceViewHolder holder, int position) {
        bindContainer(containerView, position, elements);
        holder.deviceName.setText(elements.get(position).getName());
        // The icon is set only when the constructor found the image view.
        if (holder.deviceImage != null) {
            holder.deviceImage.setImageResource(DrawableRes2.common_list_gateway_n);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !isPositionValid(holder, true)) {
                    return;
                }
                ListElement row = elements.get(holder.getAdapterPosition());
                // The device and the part both come from one element, so every part row reports
                // the recorder it was listed under.
                listener.onGatewayPartClick(row.getDevice(), row.getGatewayInfo());
            }
        });
    }
}
