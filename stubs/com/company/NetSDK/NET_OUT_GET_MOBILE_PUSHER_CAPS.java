// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_GET_MOBILE_PUSHER_CAPS, the device's push capabilities.
package com.company.NetSDK;

public class NET_OUT_GET_MOBILE_PUSHER_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnablePush;
    public boolean bAddNotification;
    public boolean bDelNotification;
    public boolean bSupportPriority;
    public boolean bPushEventSchedule;
    public boolean bVTOPushErrorCode;
    public NET_SUPPORT_CHANNEL_SUBSCRIBE_EVENT stuChannelSubscribeEvent = new NET_SUPPORT_CHANNEL_SUBSCRIBE_EVENT();
}
