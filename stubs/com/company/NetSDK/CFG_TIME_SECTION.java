// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_TIME_SECTION, one time section of a weekly schedule.
package com.company.NetSDK;

public class CFG_TIME_SECTION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwRecordMask;
    public int nBeginHour, nBeginMin, nBeginSec;
    public int nEndHour, nEndMin, nEndSec;

    /** A week (7 days x 6 sections); the first section of each day covers the whole day. */
    static CFG_TIME_SECTION[][] week() {
        CFG_TIME_SECTION[][] week = new CFG_TIME_SECTION[7][6];
        for (int d = 0; d < 7; d++) {
            for (int s = 0; s < 6; s++) {
                week[d][s] = new CFG_TIME_SECTION();
            }
            week[d][0].dwRecordMask = 1;
            week[d][0].nEndHour = 23;
            week[d][0].nEndMin = 59;
            week[d][0].nEndSec = 59;
        }
        return week;
    }
}
