/*
 * Event type that carries only an action string, passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.flutter;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class FlutterExEvent extends BaseEvent {
    public FlutterExEvent(String action) {
        super(action);
    }
}
