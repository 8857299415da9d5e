// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CODEID_INFO, one paired wireless accessory.
package com.company.NetSDK;

public class NET_CODEID_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSerialNumber = new byte[32];
    public byte[] szCustomName = new byte[64];
    public int emSenseMethod;
    public boolean bEnable;
}
