// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SCADA_INFO_BY_ID, the current values of a solar controller (state 5488).
package com.company.NetSDK;

public class NET_SCADA_INFO_BY_ID implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSensorID = new byte[64];
    public boolean bIsHandle;
    public int nIDs;
    public int nMaxCount;
    public int nRetCount;
    public NET_SCADA_INFO[] pstuInfo;

    public NET_SCADA_INFO_BY_ID(int max) {
        nMaxCount = max;
        pstuInfo = new NET_SCADA_INFO[max];
        for (int i = 0; i < max; i++) {
            pstuInfo[i] = new NET_SCADA_INFO();
        }
    }
}
