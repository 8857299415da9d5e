/*
 * Stand-in for the event collection SDK (com.mm.android.eventcollectionmodule): the PlayResult event.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayResult extends EventBean {
    public long cost;
    public String type;
    public String code;
}
