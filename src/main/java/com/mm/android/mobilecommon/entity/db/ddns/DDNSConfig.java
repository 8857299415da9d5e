/*
 * Holds one DDNS entry of a device: domain, server type and address, port, login name and
 * password, an on/off flag, a keep-alive period, an optional alias and the id of the device it
 * belongs to. Plain getters and setters with no checks.
 */
package com.mm.android.mobilecommon.entity.db.ddns;

import java.io.Serializable;

public class DDNSConfig implements Serializable {
    private String domain;
    /** Server type (protocol), shown when there is no alias. */
    private String type;
    /** 1 on, 0 off */
    private int enable;
    /** Server address. */
    private String address;
    /**
     * port is an int that starts at 0 on a new object; nothing here checks it against the range 1
     * to 65535.
     */
    private int port;
    private String username;
    private String password;
    /** Keep-alive period in minutes. */
    private long keepTime;
    /** Address of the device the entry belongs to. */
    private String deviceId;
    private String alias;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * enable is an int, not a boolean, and nothing here rejects values other than 0 and 1, such as
     * 2.
     */
    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The value is in minutes: 5 means five minutes, which is 5 × 60 000 = 300 000 ms if a caller
     * needs milliseconds.
     */
    public long getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
