// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_ACCESS_EVENT_INFO, the door (access control) config.
package com.company.NetSDK;

public class CFG_ACCESS_EVENT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szChannelName = new byte[64];
    public int emState;
    public int emMode;
    public int nUnlockHoldInterval;
}
