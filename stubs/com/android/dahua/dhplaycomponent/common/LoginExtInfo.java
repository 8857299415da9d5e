// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.common;

/**
 * How a direct camera logs in to its device (address, port, serial, login and device type).
 */
public class LoginExtInfo {
    private String ip = "";
    private int port;
    private String deviceSN = "";
    private int loginType;
    private int deviceType;
    private boolean tcpRelay;
    private boolean ddns;
    private OpenUserInfo openUserInfo;

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsTcpRelay(boolean tcpRelay) {
        this.tcpRelay = tcpRelay;
    }

    public void setDDNS(boolean ddns) {
        this.ddns = ddns;
    }

    public void setOpenUserInfo(OpenUserInfo openUserInfo) {
        this.openUserInfo = openUserInfo;
    }
}
