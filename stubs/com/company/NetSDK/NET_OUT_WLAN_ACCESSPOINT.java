// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_WLAN_ACCESSPOINT, the Wi-Fi access points the device sees (info 25).
package com.company.NetSDK;

public class NET_OUT_WLAN_ACCESSPOINT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nCount;
    public NET_WLAN_ACCESSPOINT_INFO[] stuInfo = new NET_WLAN_ACCESSPOINT_INFO[128];

    public NET_OUT_WLAN_ACCESSPOINT() {
        for (int i = 0; i < stuInfo.length; i++) {
            stuInfo[i] = new NET_WLAN_ACCESSPOINT_INFO();
        }
    }
}
