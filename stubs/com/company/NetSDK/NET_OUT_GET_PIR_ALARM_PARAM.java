// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_GET_PIR_ALARM_PARAM, the PIR alarm config of a channel.
package com.company.NetSDK;

public class NET_OUT_GET_PIR_ALARM_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_PIR_ALARM_INFO stPirAlarmInfo = new NET_PIR_ALARM_INFO();
}
