/*
 * Holds eleven service address strings, each starting as the empty string rather than null, with
 * one getter per address. The only setter, setAll_Addr, writes the same value into every field.
 * Because it turns null into the empty string, the getters return non-null text both before and
 * after it is called. To give services different addresses, individual setters would be needed.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The cloud service addresses ("host:port" each) that the login server hands out; Easy4IpConfig
 * passes each to the P2P component. An empty address is skipped.
 */
public class ServiceAddressInfo implements Serializable {

    /**
     * The empty-string defaults keep unset services in the skipped state without needing a null
     * check first.
     */
    private String CFS_Addr = "";
    private String AS_Addr = "";
    private String CS_Addr = "";
    private String FAQ_Addr = "";
    private String VQS_Addr = "";
    private String UAD_Addr = "";
    private String ShareWeb_Addr = "";
    private String ViewWeb_Addr = "";
    private String DUS_Addr = "";
    private String MSSLB_Addr = "";
    private String USV_Addr = "";

    /** Sets every service to the one address. */
    public void setAll_Addr(String address) {
        // Null becomes the empty string, so setAll_Addr(null) leaves all eleven getters returning
        // the empty string instead of null.
        String value = address == null ? "" : address;
        CFS_Addr = value;
        AS_Addr = value;
        CS_Addr = value;
        FAQ_Addr = value;
        VQS_Addr = value;
        UAD_Addr = value;
        ShareWeb_Addr = value;
        ViewWeb_Addr = value;
        DUS_Addr = value;
        MSSLB_Addr = value;
        USV_Addr = value;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }
}
