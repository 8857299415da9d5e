// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_GET_REMOTELOWRATEWPAN_CAPS, the channels whose wireless capabilities are read.
package com.company.NetSDK;

public class NET_IN_GET_REMOTELOWRATEWPAN_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelCount;
    public int[] stChannels = new int[256];
}
