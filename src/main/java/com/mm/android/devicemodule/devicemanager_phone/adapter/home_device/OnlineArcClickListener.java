/*
 * Click action for the fittings container of an online gateway the user owns; it calls the
 * holder's openGateDevice with the handler's device.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.home_device;

import android.view.View;

class OnlineArcClickListener implements View.OnClickListener {
    final ArcPartsHandler handler;

    OnlineArcClickListener(ArcPartsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        this.handler.viewHolder.openGateDevice(this.handler.device);
    }
}
