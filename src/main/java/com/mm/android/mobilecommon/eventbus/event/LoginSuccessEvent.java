package com.mm.android.mobilecommon.eventbus.event;

/**
 * The user signed in.
 */
public class LoginSuccessEvent extends BaseEvent {

    public LoginSuccessEvent(String code) {
        super(code);
    }
}
