// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_FIND_GROUP_INFO, the face databases of the device.
package com.company.NetSDK;

public class NET_OUT_FIND_GROUP_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxGroupNum;

    public NET_OUT_FIND_GROUP_INFO(int max) {
        nMaxGroupNum = max;
    }
}
