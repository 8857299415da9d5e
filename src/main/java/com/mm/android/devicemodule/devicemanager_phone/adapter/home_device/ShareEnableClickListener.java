/*
 * Click action for the fittings container of an offline or shared gateway whose shareEnable is 0;
 * it also calls openGateDevice with that device.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

class ShareEnableClickListener implements View.OnClickListener {
    final ArcPartsHandler handler;

    ShareEnableClickListener(ArcPartsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        this.handler.viewHolder.openGateDevice(this.handler.device);
    }
}
