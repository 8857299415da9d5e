package com.mm.android.devicemodule.devicemanager_phone.bean;

/**
 * A device found on the LAN for the NVR channel-linking page (DeviceManagerListActivity and
 * DeviceManagerNvrAdapter): a search result, plus the ports, network mask, gateway and input
 * channels the search reports, and whether the same device was found twice. The models hand it to
 * the device service as a DeviceNvrInfoCommon by matching field names.
 */
public class DeviceNvrInfo extends DeviceSearchInfo {
    private int port;
    private int httpPort;
    private String szSubmask;
    private String szGateway;
    private int videoInputChannels;
    /** True for the NVR itself and for a device already linked at the same address and MAC: left out of the list. */
    private boolean repetition;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getSzSubmask() {
        return szSubmask;
    }

    public void setSzSubmask(String szSubmask) {
        this.szSubmask = szSubmask;
    }

    public String getSzGateway() {
        return szGateway;
    }

    public void setSzGateway(String szGateway) {
        this.szGateway = szGateway;
    }

    public int getVideoInputChannels() {
        return videoInputChannels;
    }

    public void setVideoInputChannels(int videoInputChannels) {
        this.videoInputChannels = videoInputChannels;
    }

    public boolean getRepetition() {
        return repetition;
    }

    public void setRepetition(boolean repetition) {
        this.repetition = repetition;
    }
}
