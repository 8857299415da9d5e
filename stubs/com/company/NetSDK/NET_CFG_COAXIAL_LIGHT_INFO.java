// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CFG_COAXIAL_LIGHT_INFO, the coaxial light config.
package com.company.NetSDK;

public class NET_CFG_COAXIAL_LIGHT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection = SDK_TSECT.week();
}
