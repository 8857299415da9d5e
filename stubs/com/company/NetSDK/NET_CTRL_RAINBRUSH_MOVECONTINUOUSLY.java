// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY, rain brush: move continuously.
package com.company.NetSDK;

public class NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
    public int nInterval;
}
