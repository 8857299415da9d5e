package com.mm.android.mobilecommon.dmss.event;

/**
 * Carries a channel id and, for encrypted streams, the video key (vk) that opens it; the door
 * list posts it with the row's channel and no key to open that door.
 */
public class VKEvent {

    private final String did;
    private final int cid;
    private final String vk;

    public VKEvent(int cid, String vk) {
        this(null, cid, vk);
    }

    /** A key for a channel of the device whose serial number is did. */
    public VKEvent(String did, int cid, String vk) {
        this.did = did;
        this.cid = cid;
        this.vk = vk;
    }

    /** Serial number of the device the key belongs to; null when the event names no device. */
    public String getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    public String getVk() {
        return vk == null ? "" : vk;
    }

    @Override
    public String toString() {
        return "VKEvent{did=" + did + ", cid=" + cid + "}";
    }
}
