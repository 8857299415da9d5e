package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The user must sign in again. The bundle carries the details, e.g. "NoInvalidToast" to keep the
 * main screen from telling that the token ran out.
 */
public class ReLoginEvent extends BaseEvent {

    private final Bundle bundle;

    public ReLoginEvent(String code) {
        this(code, new Bundle());
    }

    public ReLoginEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }
}
