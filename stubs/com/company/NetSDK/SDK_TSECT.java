// Stand-in for the vendor's native device SDK (com.company.NetSDK): SDK_TSECT, one time section (older layout).
package com.company.NetSDK;

public class SDK_TSECT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int bEnable;
    public int iBeginHour, iBeginMin, iBeginSec;
    public int iEndHour, iEndMin, iEndSec;

    /** A week (7 days x 6 sections); the first section of each day covers the whole day. */
    static SDK_TSECT[][] week() {
        SDK_TSECT[][] week = new SDK_TSECT[7][6];
        for (int d = 0; d < 7; d++) {
            for (int s = 0; s < 6; s++) {
                week[d][s] = new SDK_TSECT();
            }
            week[d][0].bEnable = 1;
            week[d][0].iEndHour = 23;
            week[d][0].iEndMin = 59;
            week[d][0].iEndSec = 59;
        }
        return week;
    }
}
