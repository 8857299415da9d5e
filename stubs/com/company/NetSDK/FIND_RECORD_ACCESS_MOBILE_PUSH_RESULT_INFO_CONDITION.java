// Stand-in for the vendor's native device SDK (com.company.NetSDK): FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION, the filter of a push result record query.
package com.company.NetSDK;

public class FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bValidTime;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public boolean bValidChannel;
    public int nChannel;
    public int emFindPushResultType;
}
