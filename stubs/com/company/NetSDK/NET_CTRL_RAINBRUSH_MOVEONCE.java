// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CTRL_RAINBRUSH_MOVEONCE, rain brush: move once.
package com.company.NetSDK;

public class NET_CTRL_RAINBRUSH_MOVEONCE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
}
