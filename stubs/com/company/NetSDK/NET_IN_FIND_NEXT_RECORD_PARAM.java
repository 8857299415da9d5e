// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_FIND_NEXT_RECORD_PARAM, the next page of a record query.
package com.company.NetSDK;

public class NET_IN_FIND_NEXT_RECORD_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public long lFindeHandle;
    public int nFileCount;
    public int emType;
}
