// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_MOTION_INFO, the motion detection config.
package com.company.NetSDK;

public class CFG_MOTION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public boolean bEnable;
    public int nSenseLevel = 3;
    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[18][22];
    public boolean abDetectRegion;
    public CFG_DETECT_REGION[] stuRegion = new CFG_DETECT_REGION[4];
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();

    public CFG_MOTION_INFO() {
        for (int i = 0; i < stuRegion.length; i++) {
            stuRegion[i] = new CFG_DETECT_REGION();
            stuRegion[i].nRegionID = i;
        }
    }
}
