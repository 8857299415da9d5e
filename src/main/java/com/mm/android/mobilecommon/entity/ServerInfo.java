/*
 * Serializable server endpoint made of a type string, an IP string and an int port, none of them
 * validated. An unset port reads as 0.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    private String type;
    private String ip;
    private int port;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
