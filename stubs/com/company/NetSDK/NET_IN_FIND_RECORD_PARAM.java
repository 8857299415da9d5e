// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_FIND_RECORD_PARAM, a record query (emType: which records).
package com.company.NetSDK;

public class NET_IN_FIND_RECORD_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emType;
    public Object pQueryCondition;
}
