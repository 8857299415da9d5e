// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_CAP_LOWRATEWPAN, the low-rate wireless capabilities ("LowRateWPAN.getCaps").
package com.company.NetSDK;

public class CFG_CAP_LOWRATEWPAN implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int n433GatewayCount;
}
