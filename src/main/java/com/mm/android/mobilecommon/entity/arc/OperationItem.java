package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** What a scene does when one of its triggers fires. */
public class OperationItem implements Serializable {
    private Integer trigger;
    private Integer action;

    public Integer getTrigger() {
        return trigger;
    }

    public void setTrigger(Integer trigger) {
        this.trigger = trigger;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }
}
