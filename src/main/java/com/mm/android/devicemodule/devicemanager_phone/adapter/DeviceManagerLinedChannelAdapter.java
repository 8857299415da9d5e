/*
 * Binds linked-channel entries into a RecyclerView, showing one label per entry and optional
 * status icons. The label comes from the first non-empty name among the first two video inputs,
 * then the device name, then the address. The showStatus flag decides whether lock, status and
 * offline icons are drawn at the next bind.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.DHBaseRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseRecyclerViewHolder;
import com.mm.android.mobilecommon.entity.LinkedChanelBeans;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.res2.DrawableRes2;
import res.IdRes2;

public class DeviceManagerLinedChannelAdapter extends DHBaseRecyclerViewAdapter<LinkedChanelBeans> {
    /**
     * Static identifier strings for device categories and model names, kept on this adapter.
     */
    public static String WIRELESS_CAMERA = "wirelesscamera";
    public static String WIRED_CAMERA = "wiredcamera";
    public static String NVR = "nvrdevices";
    public static String XVR = "dvrxvrdevices";
    public static String VTO = "doordevices";
    public static String DOORBELL = "doorbell";
    public static String BELL = "bellring";
    public static String ALARM_HOST = "alarmhost";
    public static String ALARM_BOX = "alarmbox";
    public static String L26 = "L26";
    public static String C26 = "C26";
    public static String IVSS = "ivss";
    public static String ACCESS = "doorAccess";
    public static String HOST_PC = "ARC3000H";
    public static String SAV849HA_E = "DH-HY-SAV849HA-E";
    public static String SAV849HAP_E = "DHI-HY-SAV849HAP-E";
    public static String SAV849HAN_E = "DHI-HY-SAV849HAN-E";
    /**
     * Read only inside convert, so a change takes effect when rows are next bound.
     */
    public boolean showStatus = false;

    public DeviceManagerLinedChannelAdapter(RecyclerView recyclerView, int layoutResId) {
        super(recyclerView, layoutResId);
        // Registers a listener whose body is empty, so item clicks have no effect here.
        setRecylerViewItemClickListener(new RecylerViewItemClickListener() {
            @Override
            public void onRecylerViewItemClick(ViewGroup parent, View view, int position) {

            }
        });


    }


    @Override
    public void convert(DHBaseRecyclerViewHolder holder, LinkedChanelBeans item, int position) {
        TextView deviceSn = holder.findViewById(IdRes2.deviceSn);

        // Any exception while choosing the label is logged and swallowed, leaving the text
        // unchanged, so one malformed entry cannot stop the rest of the binding.
        try {
            if (item.DeviceInfo != null && item.DeviceInfo.VideoInputs != null && item.DeviceInfo.VideoInputs.size() > 0) {
                // Tries input 0, then input 1. For inputs ["", "Cam2"] the label is "Cam2"; for
                // ["", ""] no setText call happens and the view keeps its previous text.
                if (item.DeviceInfo.VideoInputs.get(0) != null && !TextUtils.isEmpty(item.DeviceInfo.VideoInputs.get(0).Name)) {
                    deviceSn.setText(item.DeviceInfo.VideoInputs.get(0).Name);
                } else if (item.DeviceInfo.VideoInputs.size() > 1 && item.DeviceInfo.VideoInputs.get(1) != null && !TextUtils.isEmpty(item.DeviceInfo.VideoInputs.get(1).Name)) {
                    deviceSn.setText(item.DeviceInfo.VideoInputs.get(1).Name);
                }
            } else if (item.DeviceInfo != null && !TextUtils.isEmpty(item.DeviceInfo.Name)) {
                deviceSn.setText(item.DeviceInfo.Name);
            } else {
                // Reached when DeviceInfo is null or its Name is empty; a null DeviceInfo shows an
                // empty string instead of the address.
                deviceSn.setText(item.DeviceInfo == null ? "" : item.DeviceInfo.Address);
            }
        } catch (Exception e) {
            LogUtil.d("hsv", e.toString());
        }

        if (showStatus) {
            holder.findViewById(IdRes2.status).setVisibility(View.VISIBLE);
            // The lock icon needs both Enable and PoE true, and DeviceInfo must be non-null.
            if (item.DeviceInfo != null && item.DeviceInfo.Enable && item.DeviceInfo.PoE) {
                holder.findViewById(IdRes2.lockIv).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(IdRes2.lockIv).setVisibility(View.GONE);
            }
            // The comparison is exact and case-sensitive; null or any other state shows the fail
            // background and the offline icon.
            if ("Connected".equals(item.connectionState)) {
                holder.findViewById(IdRes2.status).setBackground(mContext.getResources().getDrawable(DrawableRes2.devicemanager_list_normal_n));
                holder.findViewById(IdRes2.unLineIv).setVisibility(View.GONE);
            } else {
                holder.findViewById(IdRes2.status).setBackground(mContext.getResources().getDrawable(DrawableRes2.devicemanager_list_fail_n));
                holder.findViewById(IdRes2.unLineIv).setVisibility(View.VISIBLE);
            }
        } else {
            // All three status views are hidden explicitly, so recycled rows do not keep icons
            // from an earlier bind.
            holder.findViewById(IdRes2.lockIv).setVisibility(View.GONE);
            holder.findViewById(IdRes2.status).setVisibility(View.GONE);
            holder.findViewById(IdRes2.unLineIv).setVisibility(View.GONE);
        }
    }

    /**
     * Does not notify the adapter; callers must refresh for rows already on screen to change.
     */
    public void setShowStatus(boolean isShow) {
        showStatus = isShow;
    }
}
