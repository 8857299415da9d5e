/*
 * Carries one set of protocol settings as plain fields: ip and port, account and key, encryption
 * and connect type as strings, heart and retransmissionDeadline as ints, an enable flag and a list
 * of event names to report. Nothing is checked or converted; each setter stores its argument as
 * given.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;
import java.util.List;

public class ArcSIAProtocolBean implements Serializable {
    /**
     * port alone is public, so it can be read and written directly as well as through getPort and
     * setPort; both reach the same field.
     */
    public int port;
    private int heart;
    private String encryption;
    private String connectType;
    /**
     * Null until set; the getter returns this same list, so edits through it change the bean.
     */
    private List<String> reportEvents;
    private boolean enable;
    private String ip;
    private String account;
    /**
     * key is held as a plain String and is included whenever the bean is serialized.
     */
    private String key;
    private int retransmissionDeadline;

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public List<String> getReportEvents() {
        return reportEvents;
    }

    public void setReportEvents(List<String> reportEvents) {
        this.reportEvents = reportEvents;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRetransmissionDeadline() {
        return retransmissionDeadline;
    }

    public void setRetransmissionDeadline(int retransmissionDeadline) {
        this.retransmissionDeadline = retransmissionDeadline;
    }
}
