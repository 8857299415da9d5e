// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_UPNP_MAPTABLE_INFO, one UPnP port mapping.
package com.company.NetSDK;

public class CFG_UPNP_MAPTABLE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int nInnerPort, nOuterPort;
    public int emServiceType;
    public byte[] szServiceName = new byte[64];
    public byte[] szProtocol = new byte[16];
}
