/*
 * Applies the part list that loadArcParts posts for a gateway row. The handler is created inside
 * the bind call, so with the no-argument Handler constructor handleMessage runs on that thread's
 * Looper and can touch views. The message's what is ignored, and obj holds the list or null. It
 * sets how the fittings container looks and reacts, then fills or hides the horizontal parts list
 * and resets the row's scroll. Its viewHolder and device fields are read by the three click
 * listeners it creates.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_phone.adapter.ArcAlarmPartAdapter;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.List;

import res.LayoutRes;

class ArcPartsHandler extends Handler {

    final ImageDeviceCloudARCViewHolder viewHolder;
    final Device device;
    final BaseHomeDeviceViewHolder itemHolder;

    ArcPartsHandler(ImageDeviceCloudARCViewHolder holder, Device device, BaseHomeDeviceViewHolder itemHolder) {
        this.viewHolder = holder;
        this.device = device;
        this.itemHolder = itemHolder;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        boolean isOnline;
        super.handleMessage(msg);
        List<AlarmPartEntity> arcDeviceGateWayParts = (List) msg.obj;
        if (this.device.getCloudDevice() == null) {
            isOnline = false;
        } else {
            isOnline = "true".equals(this.device.getCloudDevice().getIsOnline());
        }
        LogUtil.i("check arc device: " + (this.device.getCloudDevice() == null ? null : this.device.getCloudDevice().getSN()) + " isDeviceOnline: " + isOnline);
        // Three outcomes for the fittings container. An online gateway the user owns (isShared not
        // 1) gets full opacity and an OnlineArcClickListener. An offline or shared gateway whose
        // shareEnable is 0 gets full opacity and a ShareEnableClickListener. Anything else,
        // including no cloud entity, is dimmed to half opacity and has its click listener cleared.
        if (!isOnline || this.device.getCloudDevice() == null || this.device.getCloudDevice().getIsShared() == 1) {
            if (this.device.getCloudDevice() == null || this.device.getCloudDevice().getShareEnable() != 0) {
                this.itemHolder.arcFittingsContainer.setAlpha(0.5f);
                this.itemHolder.arcFittingsContainer.setOnClickListener(null);
            } else {
                this.itemHolder.arcFittingsContainer.setAlpha(1.0f);
                this.itemHolder.arcFittingsContainer.setOnClickListener(new ShareEnableClickListener(this));
            }
        } else {
            this.itemHolder.arcFittingsContainer.setAlpha(1.0f);
            this.itemHolder.arcFittingsContainer.setOnClickListener(new OnlineArcClickListener(this));
        }
        // A null list (sent when there is no cloud entity) or an empty one hides the parts strip.
        // A non-empty list only comes from a device with a cloud entity, and the adapter line
        // below relies on this to read getCaps.
        if (arcDeviceGateWayParts == null || arcDeviceGateWayParts.size() <= 0) {
            this.itemHolder.fittingsView.setVisibility(View.GONE);
        } else {
            this.itemHolder.fittingsView.setVisibility(View.VISIBLE);
            // The adapter gets the online flag and the device capabilities, which Gson parses from
            // the cloud entity's caps JSON.
            final ArcAlarmPartAdapter adapter = new ArcAlarmPartAdapter(LayoutRes.device_module_item_arc_alarm_part_new, isOnline, Gsoner.getInstance().fromJson(this.device.getCloudDevice().getCaps(), DeviceCaps.class));
            this.itemHolder.fittingsView.setAdapter(adapter);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL. Recycle-on-detach returns item
            // views to the pool when the list leaves the window.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.viewHolder.context, 0, false);
            layoutManager.setRecycleChildrenOnDetach(true);
            this.itemHolder.fittingsView.setLayoutManager(layoutManager);
            adapter.refreshDatas(arcDeviceGateWayParts);
            // Set after refreshDatas with that same list, so a position from the adapter maps to
            // the part on screen.
            adapter.setOnItemClickListener(new ArcPartClickListener(this, isOnline, arcDeviceGateWayParts));
        }
        // Moves the row's horizontal scroll back to the start, so a reused row does not keep the
        // offset of the device it showed before.
        this.itemHolder.scrollView.scrollTo(0, 0);
    }
}
