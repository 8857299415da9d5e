// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_QUEYT_RECORD_COUNT_PARAM, the find handle whose records are counted.
package com.company.NetSDK;

public class NET_IN_QUEYT_RECORD_COUNT_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public long lFindeHandle;
}
