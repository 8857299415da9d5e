// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_SCADA_START_FIND, how many solar history values were found.
package com.company.NetSDK;

public class NET_OUT_SCADA_START_FIND implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwTotalCount;
}
