// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO, one push result record.
package com.company.NetSDK;

public class NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRecNo;
    public byte[] szEventName = new byte[128];
    public byte[] szAppRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
    public byte[] szDevName = new byte[64];
    public int emPushResult;
}
