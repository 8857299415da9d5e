package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Tile for a cloud solar camera: the one-channel tile with its battery level (read by the home
 * model's solar query). The battery icon shows only while the camera is online and the level is
 * known; power type 0 shows the no-supply icon.
 */
public class ImageDeviceCloudSolarIPCViewHolder extends ImageDeviceCloudOneChannelViewHolder {

    public ImageDeviceCloudSolarIPCViewHolder(HomeDeviceAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
        batteryImage = itemView.findViewById(IdRes2.item_iv_device_arc_battery_img);
    }

    @Override
    public void bindViewHolder(BaseHomeDeviceViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        if (holder.batteryImage == null) {
            return;
        }
        DeviceEntity cloudDevice = device.getCloudDevice();
        Integer powerType = cloudDevice != null ? cloudDevice.getPowerType() : null;
        Integer percent = cloudDevice != null ? cloudDevice.getBatteryPercent() : null;
        if (powerType == null || percent == null || !"true".equals(cloudDevice.getIsOnline())) {
            holder.batteryImage.setVisibility(View.GONE);
            return;
        }
        int icon;
        if (powerType == 0) {
            icon = DrawableRes2.alarmbox_body_electricity_offline;
        } else if (percent > 80) {
            icon = DrawableRes2.alarmbox_body_electricity_5_n;
        } else if (percent > 60) {
            icon = DrawableRes2.alarmbox_body_electricity_4_n;
        } else if (percent > 40) {
            icon = DrawableRes2.alarmbox_body_electricity_3_n;
        } else if (percent > 20) {
            icon = DrawableRes2.alarmbox_body_electricity_2_n;
        } else {
            icon = DrawableRes2.alarmbox_body_electricity_1_n;
        }
        holder.batteryImage.setImageResource(icon);
        holder.batteryImage.setVisibility(View.VISIBLE);
    }
}
