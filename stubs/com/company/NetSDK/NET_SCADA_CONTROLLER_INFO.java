// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SCADA_CONTROLLER_INFO, one solar controller site entry.
package com.company.NetSDK;

public class NET_SCADA_CONTROLLER_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szDevName = new byte[64];
    public byte[] szDeviceID = new byte[64];
}
