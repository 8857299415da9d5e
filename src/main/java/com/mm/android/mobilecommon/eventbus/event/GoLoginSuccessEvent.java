package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * Sign-in finished and the main screen should open; the bundle carries the login details
 * (isFirstLogin, serviceAddressInfo).
 */
public class GoLoginSuccessEvent extends BaseEvent {

    private final Bundle bundle;

    public GoLoginSuccessEvent(Bundle bundle) {
        super("go_login_success");
        this.bundle = bundle;
    }

    public Bundle getmBundle() {
        return bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
