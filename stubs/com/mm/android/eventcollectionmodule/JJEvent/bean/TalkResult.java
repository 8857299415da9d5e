/*
 * Stand-in for the event collection SDK (com.mm.android.eventcollectionmodule): the TalkResult event.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class TalkResult extends EventBean {
    public long cost;
    public long time;
    public String code;
    public int type;
}
