package com.mm.android.mobilecommon.dmss.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Event of the message centre (tabs, subscriptions, refreshes). The code names the action; the bundle carries its data (may be null). */
public class MessageCenterEvent extends BaseEvent {

    private Bundle bundle;

    public MessageCenterEvent(String code) {
        super(code);
    }

    public MessageCenterEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
