// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_FIND_NEXT_RECORD_PARAM, a page of records (pRecordList: the caller's array).
package com.company.NetSDK;

public class NET_OUT_FIND_NEXT_RECORD_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public Object pRecordList;
    public int nMaxRecordNum;
    public int nRetRecordNum;
}
