package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Event shared by the play screens and the device settings. The code names the action; the bundle carries its data (may be null). */
public class CommonPlayEvent extends BaseEvent {
    public static final String CLOUD_PWD_MODIFY_ACTION = "cloud_pwd_modify_action";
    public static final String MESSAGE_DATE_CHANGE_ACTION = "message_date_change_action";
    private Bundle bundle;

    public CommonPlayEvent(String code) {
        super(code);
    }

    public CommonPlayEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
