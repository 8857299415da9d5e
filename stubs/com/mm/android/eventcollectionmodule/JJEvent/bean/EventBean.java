/*
 * Stand-in for the event collection SDK (com.mm.android.eventcollectionmodule): the common base of
 * its event beans; an event's text (toString) is its fields as JSON.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;

public abstract class EventBean {

    public String requestid;
    public Object channelInfo;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
