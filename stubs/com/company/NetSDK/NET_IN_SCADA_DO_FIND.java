// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_SCADA_DO_FIND, a page of solar history.
package com.company.NetSDK;

public class NET_IN_SCADA_DO_FIND implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nStartNo;
    public int nCount;
}
