package com.mm.android.mobilecommon.eventbus.event;

/**
 * The user signed out.
 */
public class LogoutSuccessEvent extends BaseEvent {

    public LogoutSuccessEvent(String code) {
        super(code);
    }
}
