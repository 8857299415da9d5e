/*
 * Stand-in for the event collection SDK (com.mm.android.eventcollectionmodule): the TalkStart event.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class TalkStart extends EventBean {
    public String networkType;
    public long time;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public boolean isOptHandleOk;
    public String talkType;
    public boolean isMultiChannel;
}
