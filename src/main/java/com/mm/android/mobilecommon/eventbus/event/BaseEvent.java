package com.mm.android.mobilecommon.eventbus.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's EventBus events. The code (an action string) tells receivers what happened.
 */
public class BaseEvent {

    private String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Posts this event to every registered subscriber. */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }

    /** Posts this event; sticky keeps it for subscribers that register later as well. */
    public void notifyEvent(boolean sticky) {
        if (sticky) {
            EventBus.getDefault().postSticky(this);
        } else {
            EventBus.getDefault().post(this);
        }
    }
}
