// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_PARAM, network timing settings.
package com.company.NetSDK;

public class NET_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nWaittime;
    public int nConnectTime;
    public int nSubConnectSpaceTime;
    public int nGetDevInfoTime;
    public int nGetConnInfoTime;
    public int nSearchRecordTime;
    public int byNetType;
}
