// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_WLAN_ACCESSPOINT, which Wi-Fi access point to look for.
package com.company.NetSDK;

public class NET_IN_WLAN_ACCESSPOINT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSSID = new byte[36];
}
