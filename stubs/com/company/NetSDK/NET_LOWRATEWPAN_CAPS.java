// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_LOWRATEWPAN_CAPS, the low-rate wireless capability of one channel.
package com.company.NetSDK;

public class NET_LOWRATEWPAN_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
    public boolean bSupportWirelessGateway;
}
