// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_WLAN_ACCESSPOINT_INFO, one Wi-Fi access point the device sees.
package com.company.NetSDK;

public class NET_WLAN_ACCESSPOINT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSSID = new byte[36];
    public int nStrength;
    public int nAuthMode;
    public int nEncrAlgr;
}
