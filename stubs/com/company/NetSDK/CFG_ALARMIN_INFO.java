// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_ALARMIN_INFO, a local alarm input config.
package com.company.NetSDK;

public class CFG_ALARMIN_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public boolean bEnable;
    public byte[] szChnName = new byte[64];
    public int nAlarmType;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
