// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_GET_CLOUD_UPGRADER_STATE, the firmware upgrade progress (emState 1: no upgrade running).
package com.company.NetSDK;

public class NET_OUT_GET_CLOUD_UPGRADER_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emState;
    public int nProgress;
}
