// Stand-in for the vendor's native device SDK (com.company.NetSDK): CB_fSearchDevicesCB, the LAN search callback.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX info);
}
