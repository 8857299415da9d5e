// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_PIR_TIME_SCHEDULE, the schedule of a PIR alarm.
package com.company.NetSDK;

public class NET_PIR_TIME_SCHEDULE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public SDK_TSECT[][] stuTimeSection = SDK_TSECT.week();
}
