/*
 * Serializable upload target made of an address, a TLS port and a token. It also defines an
 * UploadType enum whose only constant is customRingtone.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadInfo implements Serializable {
    private String addr;
    /**
     * The port is kept as a string, so it must be parsed before use as a number.
     */
    private String tlsPort;
    private String token;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTlsPort() {
        return tlsPort;
    }

    public void setTlsPort(String tlsPort) {
        this.tlsPort = tlsPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public enum UploadType {
        customRingtone;
    }
}
