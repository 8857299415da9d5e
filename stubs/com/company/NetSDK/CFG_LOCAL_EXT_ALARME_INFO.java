// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_LOCAL_EXT_ALARME_INFO, an alarm box input config.
package com.company.NetSDK;

public class CFG_LOCAL_EXT_ALARME_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public byte[] szName = new byte[128];
    public int nAlarmType;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
