// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_FIND_RECORD_PARAM, the find handle of a record query.
package com.company.NetSDK;

public class NET_OUT_FIND_RECORD_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public long lFindeHandle;
}
