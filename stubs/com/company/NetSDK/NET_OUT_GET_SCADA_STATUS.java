// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_GET_SCADA_STATUS, the solar controllers behind a device.
package com.company.NetSDK;

public class NET_OUT_GET_SCADA_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nDevStatusNum;
    public NET_SCADA_DEVICE_STATUS[] stuStatusInfo = new NET_SCADA_DEVICE_STATUS[16];

    public NET_OUT_GET_SCADA_STATUS() {
        for (int i = 0; i < stuStatusInfo.length; i++) {
            stuStatusInfo[i] = new NET_SCADA_DEVICE_STATUS();
        }
    }
}
