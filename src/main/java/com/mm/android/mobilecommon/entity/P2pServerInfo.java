/*
 * Serializable host and port pair. The port is a plain int with no range check, so an unset port
 * reads as 0.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class P2pServerInfo implements Serializable {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
