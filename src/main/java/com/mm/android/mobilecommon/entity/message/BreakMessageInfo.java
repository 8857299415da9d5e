package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

public class BreakMessageInfo implements Serializable {
    private List breakMsgBeans;

    public List getBreakMsgBeans() {
        return breakMsgBeans;
    }

    public void setBreakMsgBeans(List breakMsgBeans) {
        this.breakMsgBeans = breakMsgBeans;
    }
}
