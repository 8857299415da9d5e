// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_VKINFO, a video key.
package com.company.NetSDK;

public class NET_VKINFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szVKID = new byte[128];
    public byte[] szVK = new byte[128];
}
