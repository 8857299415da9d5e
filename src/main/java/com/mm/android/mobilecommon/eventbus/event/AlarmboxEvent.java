package com.mm.android.mobilecommon.eventbus.event;

/**
 * An alarm box (alarm hub) changed: receivers reload it.
 */
public class AlarmboxEvent extends BaseEvent {

    public AlarmboxEvent(String code) {
        super(code);
    }
}
