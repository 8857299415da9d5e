// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CFG_DISABLE_LINKAGE_TIME_SECTION, the "disable alarm linkage" schedule.
package com.company.NetSDK;

public class NET_CFG_DISABLE_LINKAGE_TIME_SECTION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection = SDK_TSECT.week();
}
