package com.mm.android.mobilecommon.dmss.message;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main screen to handle a notification's intent as if it had been opened with it. */
public class MessageHWOpenEvent extends BaseEvent {

    private final Intent intent;

    public MessageHWOpenEvent(Intent intent) {
        super("message_hw_open_action");
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
