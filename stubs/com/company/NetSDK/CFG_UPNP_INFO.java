// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_UPNP_INFO, the UPnP config ("UPnP").
package com.company.NetSDK;

public class CFG_UPNP_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int nReturnTable;
    public CFG_UPNP_MAPTABLE_INFO[] pstuMapTable;

    public CFG_UPNP_INFO() {
        this(16);
    }

    public CFG_UPNP_INFO(int maxTable) {
        pstuMapTable = new CFG_UPNP_MAPTABLE_INFO[maxTable];
        for (int i = 0; i < maxTable; i++) {
            pstuMapTable[i] = new CFG_UPNP_MAPTABLE_INFO();
        }
    }
}
