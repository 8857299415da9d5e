package com.mm.android.playmodule.talker;

/**
 * How a direct talk logs in to its device when it has no login handle yet: address, port, serial,
 * login mode, device type (LoginModule.LoginDevType ordinal) and whether it goes through a TCP relay.
 */
public class LoginExtInfo {
    private String IP;
    private int port;
    private String deviceSN;
    private int loginType;
    private int deviceType;
    private boolean isTcpRelay;

    public String getIP() {
        return IP;
    }

    public void setIP(String ip) {
        this.IP = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    public void setIsTcpRelay(boolean isTcpRelay) {
        this.isTcpRelay = isTcpRelay;
    }
}
