// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_DDNS_INFO, the DDNS config (config 1703).
package com.company.NetSDK;

public class NET_DDNS_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public SDK_DDNS_SERVER_CFG[] stuDdnsServer = new SDK_DDNS_SERVER_CFG[10];

    public NET_DDNS_INFO() {
        for (int i = 0; i < stuDdnsServer.length; i++) {
            stuDdnsServer[i] = new SDK_DDNS_SERVER_CFG();
        }
    }
}
