// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_QUEYT_RECORD_COUNT_PARAM, the number of records found.
package com.company.NetSDK;

public class NET_OUT_QUEYT_RECORD_COUNT_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRecordCount;
}
