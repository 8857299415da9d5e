// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SCADA_DEV_INFO, one solar controller (emDevStatus 0 online, 1 alarm, 2 offline).
package com.company.NetSDK;

public class NET_SCADA_DEV_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szDeviceID = new byte[64];
    public byte[] szDeviceName = new byte[64];
    public int emDevStatus;
}
