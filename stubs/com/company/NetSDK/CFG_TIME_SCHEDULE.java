// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_TIME_SCHEDULE, a weekly schedule inside an alarm handler.
package com.company.NetSDK;

public class CFG_TIME_SCHEDULE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
