// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SCADA_DEVICE_STATUS, the solar controllers of one device type (19: solar controller).
package com.company.NetSDK;

public class NET_SCADA_DEVICE_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emDevType;
    public int nDevInfoNum;
    public NET_SCADA_DEV_INFO[] stuDevInfo = new NET_SCADA_DEV_INFO[16];

    public NET_SCADA_DEVICE_STATUS() {
        for (int i = 0; i < stuDevInfo.length; i++) {
            stuDevInfo[i] = new NET_SCADA_DEV_INFO();
        }
    }
}
