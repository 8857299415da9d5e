// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_PIR_ALARM_INFO, the PIR alarm config.
package com.company.NetSDK;

public class NET_PIR_ALARM_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public NET_PIR_DETECT_WINDOW[] stDetectWindow = {new NET_PIR_DETECT_WINDOW()};
    public NET_PIR_LINK stPirLink = new NET_PIR_LINK();
}
