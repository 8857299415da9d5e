package com.mm.android.mobilecommon.eventbus.event;

/**
 * Asks the home page to reload its device list.
 */
public class HomeRefreshEvent extends BaseEvent {

    public HomeRefreshEvent(String code) {
        super(code);
    }
}
