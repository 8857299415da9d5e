/*
 * Serializable value holder for one device's identity (serial, name, MAC, type strings), its
 * network settings (IP, port, HTTP port, mask and gateway strings) and a few status bytes and
 * flags. Each private field has one plain getter and one plain setter with no checks, so any value
 * is stored exactly as given, including null strings and negative ports. The status field works
 * with the three public int constants. selected is a public field that callers read and write
 * directly.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DeviceNvrInfoCommon implements Serializable {

    private String sn;

    private String name;

    /**
     * Starts at 0, the same value as LINKABLE, so a new instance reports that status until
     * setStatus is called.
     */
    private int status = 0;

    /**
     * The three status codes 0, 1 and 2 for the status field. setStatus does not check against
     * them, so any other int is stored as given.
     */
    public final static int LINKABLE = 0;

    public final static int IP_CRASH = 1;

    public final static int UNITIAL = 2;

    private String deviceMac;

    private String deviceType;

    private String detailType;

    private int videoInputChannels;

    private int port;

    private String ip;

    private String szSubmask;

    private String szGateway;

    /**
     * Both values are kept as signed bytes, so codes above 127 read back negative when widened to
     * int. For example, 200 cast to byte is stored as -56.
     */
    private byte byPwdResetWay;

    private byte byInitStatus;

    /**
     * A public field with no getter or setter, starting at false. It is not touched by any method
     * here.
     */
    public boolean selected = false;

    private int httpPort;


    /**
     * Defaults to false. It is read through getRepetition rather than an is-prefixed getter.
     */
    private boolean repetition;


    public byte getByInitStatus() {
        return byInitStatus;
    }

    public byte getByPwdResetWay() {
        return byPwdResetWay;
    }

    public String getDetailType() {
        return detailType;
    }


    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }



    public boolean getRepetition() {
        return repetition;
    }

    public String getSn() {
        return sn;
    }



    public int getStatus() {
        return status;
    }

    public String getSzGateway() {
        return szGateway;
    }

    public String getSzSubmask() {
        return szSubmask;
    }

    public int getVideoInputChannels() {
        return videoInputChannels;
    }

    public void setByInitStatus(byte byInitStatus) {
        this.byInitStatus = byInitStatus;
    }

    public void setByPwdResetWay(byte byPwdResetWay) {
        this.byPwdResetWay = byPwdResetWay;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }


    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }



    public void setRepetition(boolean repetition) {
        this.repetition = repetition;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }



    public void setStatus(int status) {
        this.status = status;
    }

    public void setSzGateway(String szGateway) {
        this.szGateway = szGateway;
    }

    public void setSzSubmask(String szSubmask) {
        this.szSubmask = szSubmask;
    }

    public void setVideoInputChannels(int videoInputChannels) {
        this.videoInputChannels = videoInputChannels;
    }
}
