package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A country was picked: its name and code.
 */
public class SelectCountryEvent extends BaseEvent {

    public String name;
    public String code;

    public SelectCountryEvent(String name, String code) {
        super("select_country");
        this.name = name;
        this.code = code;
    }
}
