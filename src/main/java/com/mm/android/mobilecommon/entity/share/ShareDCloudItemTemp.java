package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class ShareDCloudItemTemp implements Serializable {
    private String arm;
    private String viewRoom;
    private String receiveMessage;

    public String getArm() {
        return arm;
    }

    public void setArm(String arm) {
        this.arm = arm;
    }

    public String getViewRoom() {
        return viewRoom;
    }

    public void setViewRoom(String viewRoom) {
        this.viewRoom = viewRoom;
    }

    public String getReceiveMessage() {
        return receiveMessage;
    }

    public void setReceiveMessage(String receiveMessage) {
        this.receiveMessage = receiveMessage;
    }
}
