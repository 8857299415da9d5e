// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_GET_REMOTELOWRATEWPAN_CAPS, the wireless capabilities per channel.
package com.company.NetSDK;

public class NET_OUT_GET_REMOTELOWRATEWPAN_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRetChannelCount;
    public NET_LOWRATEWPAN_CAPS[] stCaps = new NET_LOWRATEWPAN_CAPS[256];

    public NET_OUT_GET_REMOTELOWRATEWPAN_CAPS() {
        for (int i = 0; i < stCaps.length; i++) {
            stCaps[i] = new NET_LOWRATEWPAN_CAPS();
            stCaps[i].nChannel = i;
        }
    }
}
