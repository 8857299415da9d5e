package com.mm.android.mobilecommon.eventbus.event;

/**
 * Asks for the devices' cloud states to be queried again.
 */
public class QueryDeviceCloudStateEvent extends BaseEvent {

    public QueryDeviceCloudStateEvent(String code) {
        super(code);
    }
}
