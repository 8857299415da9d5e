// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_SCADA_DO_FIND, a page of solar history values.
package com.company.NetSDK;

public class NET_OUT_SCADA_DO_FIND implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRetNum;
    public int nMaxNum;
    public NET_SCADA_INFO[] pstuInfo;

    public NET_OUT_SCADA_DO_FIND(int max) {
        nMaxNum = max;
        pstuInfo = new NET_SCADA_INFO[max];
        for (int i = 0; i < max; i++) {
            pstuInfo[i] = new NET_SCADA_INFO();
        }
    }
}
