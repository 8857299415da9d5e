// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_GET_WIRELESS_DEVICE_STATE, a page of wireless accessories (state 5497).
package com.company.NetSDK;

public class NET_GET_WIRELESS_DEVICE_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nStartIndex;
    public int nQueryNum;
    public int nRetQueryNum;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;

    public NET_GET_WIRELESS_DEVICE_STATE(int max) {
        nQueryNum = max;
        pstuDeviceInfo = new NET_WIRELESS_DEVICE_INFO[max];
        for (int i = 0; i < max; i++) {
            pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
        }
    }
}
