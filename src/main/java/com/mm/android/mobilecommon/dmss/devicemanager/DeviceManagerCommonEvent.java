package com.mm.android.mobilecommon.dmss.devicemanager;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Event of the device-management screens (refreshes, renames, snapshots...). The code names the action; the bundle carries its data (may be null). */
public class DeviceManagerCommonEvent extends BaseEvent {

    private Bundle bundle;

    public DeviceManagerCommonEvent(String code) {
        super(code);
    }

    public DeviceManagerCommonEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
