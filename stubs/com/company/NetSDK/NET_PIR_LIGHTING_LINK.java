// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_PIR_LIGHTING_LINK, the light a PIR alarm switches on.
package com.company.NetSDK;

public class NET_PIR_LIGHTING_LINK implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emLightLinkType;
    public int nLightDuration = 30;
}
