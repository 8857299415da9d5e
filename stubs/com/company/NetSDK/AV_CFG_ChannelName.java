// Stand-in for the vendor's native device SDK (com.company.NetSDK): AV_CFG_ChannelName, a channel name.
package com.company.NetSDK;

public class AV_CFG_ChannelName implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nSerial;
    public byte[] szName = new byte[256];
}
