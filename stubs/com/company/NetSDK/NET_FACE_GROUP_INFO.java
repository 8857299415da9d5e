// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_FACE_GROUP_INFO, one face database of the device.
package com.company.NetSDK;

public class NET_FACE_GROUP_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szGroupId = new byte[64];
    public byte[] szGroupName = new byte[128];
    public int nGroupSize;
}
