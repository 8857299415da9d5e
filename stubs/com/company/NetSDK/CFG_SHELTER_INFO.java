// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_SHELTER_INFO, the video tamper (blind) detection config.
package com.company.NetSDK;

public class CFG_SHELTER_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public boolean bEnable;
    public int nSenseLevel = 3;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
