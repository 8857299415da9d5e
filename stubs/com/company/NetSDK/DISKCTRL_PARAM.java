// Stand-in for the vendor's native device SDK (com.company.NetSDK): DISKCTRL_PARAM, a disk control (ctrlType 0: format).
package com.company.NetSDK;

public class DISKCTRL_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nIndex;
    public int ctrlType;
    public NET_DEV_DISKSTATE stuDisk = new NET_DEV_DISKSTATE();
}
