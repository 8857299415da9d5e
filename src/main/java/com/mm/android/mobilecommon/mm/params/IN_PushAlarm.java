package com.mm.android.mobilecommon.mm.params;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;

import java.io.Serializable;

/** Input of a push-alarm subscription on a local device. */
public class IN_PushAlarm implements Serializable {
    /** What the device's mobile pusher supports, as it reported it. */
    public NET_OUT_GET_MOBILE_PUSHER_CAPS RPCCaps;
    /** Push time sections per weekday; null when the device takes no schedule. */
    public SDK_TSECT[][] stuAllEventPushTime;
}
