// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CFG_REMOTE_ALARM_BELL_INFO, the remote alarm bell config.
package com.company.NetSDK;

public class NET_CFG_REMOTE_ALARM_BELL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emMode;
}
