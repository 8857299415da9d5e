package com.mm.android.mobilecommon.eventbus.event;

/**
 * The session was refused by the server (login expired): receivers drop account data.
 */
public class AuthErrorEvent extends BaseEvent {

    public AuthErrorEvent(String code) {
        super(code);
    }
}
