// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_GET_UPNPSTATUS_INFO, the UPnP state (1: working) and each mapping's state (1: mapped).
package com.company.NetSDK;

public class NET_GET_UPNPSTATUS_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emStatus;
    public int[] pemPortMapStatus;

    public NET_GET_UPNPSTATUS_INFO() {
        this(16);
    }

    public NET_GET_UPNPSTATUS_INFO(int maxTable) {
        pemPortMapStatus = new int[maxTable];
    }
}
