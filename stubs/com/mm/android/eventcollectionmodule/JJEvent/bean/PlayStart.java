/*
 * Stand-in for the event collection SDK (com.mm.android.eventcollectionmodule): the PlayStart event.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayStart extends EventBean {
    public String playProtocolOnStart;
    public long time;
    public String networkType;
}
