// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_GET_CODEID_LIST, a page of paired wireless accessories (state 5485).
package com.company.NetSDK;

public class NET_GET_CODEID_LIST implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nStartIndex;
    public int nQueryNum;
    public int nRetCodeIDNum;
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST(int max) {
        nQueryNum = max;
        pstuCodeIDInfo = new NET_CODEID_INFO[max];
        for (int i = 0; i < max; i++) {
            pstuCodeIDInfo[i] = new NET_CODEID_INFO();
        }
    }
}
