/*
 * Holds one phone entry: an index and number as strings, plus two lists of event-type strings, one
 * for SMS and one for calls, with no checks on any value.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

public class ArcPhoneBean implements Serializable {
    private String index;
    private String phoneNum;
    /**
     * Both lists stay null until set, and the getters return the stored list itself, so edits made
     * by a caller change this bean.
     */
    private List<String> smsEventType;
    private List<String> callEventType;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public List<String> getSmsEventType() {
        return smsEventType;
    }

    public void setSmsEventType(List<String> smsEventType) {
        this.smsEventType = smsEventType;
    }

    public List<String> getCallEventType() {
        return callEventType;
    }

    public void setCallEventType(List<String> callEventType) {
        this.callEventType = callEventType;
    }
}
