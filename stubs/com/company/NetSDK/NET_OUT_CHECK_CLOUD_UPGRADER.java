// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_CHECK_CLOUD_UPGRADER, the firmware check (emState 1: up to date).
package com.company.NetSDK;

public class NET_OUT_CHECK_CLOUD_UPGRADER implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emState;
    public byte[] szOldVersion = new byte[64];
    public byte[] szNewVersion = new byte[64];
    public byte[] szAttention = new byte[1024];
}
