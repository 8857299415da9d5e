// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_NET_MONITOR_ABORT_INFO, the network camera offline alarm config.
package com.company.NetSDK;

public class CFG_NET_MONITOR_ABORT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
