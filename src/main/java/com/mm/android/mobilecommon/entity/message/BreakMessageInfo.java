/*
 * One page of a paged list: the items plus the cursor text for fetching the next page.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

public class BreakMessageInfo implements Serializable {
    /**
     * A raw List, so each element comes back as Object and the reader must cast it.
     */
    private List breakMsgBeans;
    /** Where the next page starts; "" when this page was the last. */
    private String nextCursor;

    public List getBreakMsgBeans() {
        return breakMsgBeans;
    }

    public void setBreakMsgBeans(List breakMsgBeans) {
        this.breakMsgBeans = breakMsgBeans;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
