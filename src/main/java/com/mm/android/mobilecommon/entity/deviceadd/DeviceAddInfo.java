/*
 * Holds what the cloud reports about a device being added: status, whether it is on the server and
 * is P2P, model, binding status and account, RTSP port, ability string, hardware id, access type,
 * and the channel list. Nested ChannelInfo describes one channel through public fields, and the
 * Status enum lists the status names offline, online, sleep and upgrading.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;
import java.util.List;

public class DeviceAddInfo implements Serializable {
    /** The channels the cloud lists for the device (NVR channel linking). */
    public List<ChannelInfo> channels;

    /** One channel of the device as the cloud lists it. */
    public static class ChannelInfo implements Serializable {
        /**
         * Public fields with no accessors; they hold 0, null and false until filled.
         */
        public int channelId;
        public String channelName;
        public String ability;
        public boolean channelOnline;
    }

    /**
     * status is a plain String; Status.valueOf(status) returns Status.online for "online" but
     * throws IllegalArgumentException for any other spelling such as "Online", and
     * NullPointerException when status is null.
     */
    private String status;
    private boolean deviceInServer;
    private boolean p2PDev;
    private String deviceModel;
    private String bindStatus;
    private String bindAcount;
    private String rtspPort;
    private String ability;
    private String hwid;
    private String accessType;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDeviceInServer() {
        return deviceInServer;
    }

    public void setDeviceInServer(boolean deviceInServer) {
        this.deviceInServer = deviceInServer;
    }

    public boolean isP2PDev() {
        return p2PDev;
    }

    public void setP2PDev(boolean p2PDev) {
        this.p2PDev = p2PDev;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindAcount() {
        return bindAcount;
    }

    public void setBindAcount(String bindAcount) {
        this.bindAcount = bindAcount;
    }

    public String getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(String rtspPort) {
        this.rtspPort = rtspPort;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public enum Status {
        offline, online, sleep, upgrading;
    }
}
