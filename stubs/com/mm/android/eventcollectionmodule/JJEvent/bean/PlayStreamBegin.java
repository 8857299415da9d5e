/*
 * Stand-in for the event collection SDK (com.mm.android.eventcollectionmodule): the PlayStreamBegin event.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayStreamBegin extends EventBean {
    public long cost;
}
