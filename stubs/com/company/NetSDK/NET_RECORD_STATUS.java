// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_RECORD_STATUS, which days of a month have recordings (flag[day - 1] == 1).
package com.company.NetSDK;

public class NET_RECORD_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] flag = new byte[32];
}
