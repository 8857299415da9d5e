// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_PIR_LINK, what a PIR alarm triggers.
package com.company.NetSDK;

public class NET_PIR_LINK implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bRecordEnable;
    public int nRecordLatch = 10;
    public int nDejitter;
    public NET_PIR_LIGHTING_LINK stLightingLink = new NET_PIR_LIGHTING_LINK();
    public NET_PIR_TIME_SCHEDULE stTimeShecule = new NET_PIR_TIME_SCHEDULE();
}
