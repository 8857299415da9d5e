package com.mm.android.mobilecommon.dmss.event;

/**
 * Carries a channel id and, for encrypted streams, the video key (vk) that opens it; the door
 * list posts it with the row's channel and no key to open that door.
 */
public class VKEvent {

    private final int cid;
    private final String vk;

    public VKEvent(int cid, String vk) {
        this.cid = cid;
        this.vk = vk;
    }

    public int getCid() {
        return cid;
    }

    public String getVk() {
        return vk == null ? "" : vk;
    }

    @Override
    public String toString() {
        return "VKEvent{cid=" + cid + "}";
    }
}
