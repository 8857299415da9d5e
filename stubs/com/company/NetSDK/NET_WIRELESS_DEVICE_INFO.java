// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_WIRELESS_DEVICE_INFO, one wireless accessory (emOnlineState/emPowerState 2: online / on mains).
package com.company.NetSDK;

public class NET_WIRELESS_DEVICE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szSerialNumber = new byte[32];
    public int emOnlineState;
    public int emPowerState;
    public int nBatteryLevel;
}
