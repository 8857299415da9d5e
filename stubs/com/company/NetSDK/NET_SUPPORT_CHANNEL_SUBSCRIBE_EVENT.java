// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SUPPORT_CHANNEL_SUBSCRIBE_EVENT, which channel events a push subscription can carry.
package com.company.NetSDK;

public class NET_SUPPORT_CHANNEL_SUBSCRIBE_EVENT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bIsSupportCallNoAnswered;
    public boolean bIsSupportProfileAlarmTransmit;
}
