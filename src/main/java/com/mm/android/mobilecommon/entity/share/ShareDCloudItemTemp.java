package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * A friend's alarm-hub rights as the share record keeps them (ShareFriendInfo.getArcAuth(), JSON):
 * arm and viewRoom each hold the ids of their areas ("1,2"; "" for none, "-1" for all), and
 * receiveMessage whether alarm messages reach the friend.
 */
public class ShareDCloudItemTemp implements Serializable {
    private Areas arm;
    private Areas viewRoom;
    private Switch receiveMessage;

    /** A set of areas: their ids, comma separated. */
    public static class Areas implements Serializable {
        private String enable;

        public String getEnable() {
            return enable == null ? "" : enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }
    }

    public static class Switch implements Serializable {
        private boolean enable;

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    public Areas getArm() {
        return arm;
    }

    public void setArm(Areas arm) {
        this.arm = arm;
    }

    public Areas getViewRoom() {
        return viewRoom;
    }

    public void setViewRoom(Areas viewRoom) {
        this.viewRoom = viewRoom;
    }

    public Switch getReceiveMessage() {
        return receiveMessage;
    }

    public void setReceiveMessage(Switch receiveMessage) {
        this.receiveMessage = receiveMessage;
    }
}
