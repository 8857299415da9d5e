package com.mm.android.mobilecommon.entity.message;

/** One device fault notice of the account's mailbox: a message (id, time in ms, title, text) about a device. */
public class BreakMsgBean extends UniSystemMessageInfo {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
