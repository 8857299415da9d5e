/*
 * Handles clicks on items in an ARC gateway's horizontal parts list. ArcPartsHandler builds one
 * per bind and passes it the gateway's online flag and the same list it gave the adapter, so a
 * clicked position indexes the shown part.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.content.Intent;
import android.view.View;

import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;

import java.io.Serializable;
import java.util.List;

import sdk.AppContext;

class ArcPartClickListener implements BaseViewHolder.OnItemClickListener {
    final ArcPartsHandler handler;
    final boolean isOnline;
    final List parts;

    ArcPartClickListener(ArcPartsHandler handler, boolean isOnline, List parts) {
        this.handler = handler;
        this.isOnline = isOnline;
        this.parts = parts;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens part details only when the gateway is online and the part's online value is
        // exactly 2. The intent carries the gateway's cloud entity as "device" and the part as
        // "device_part".
        if (this.isOnline && ((AlarmPartEntity) this.parts.get(position)).getOnline() != 0 && ((AlarmPartEntity) this.parts.get(position)).getOnline() != 1 && ((AlarmPartEntity) this.parts.get(position)).getOnline() == 2) {
            Intent intent = new Intent(this.handler.viewHolder.activity, AppContext.getNavigationProvider().getArcPartDetailActivity());
            intent.putExtra("device", this.handler.device.getCloudDevice());
            intent.putExtra("device_part", (Serializable) this.parts.get(position));
            this.handler.viewHolder.context.startActivity(intent);
        }
    }
}
