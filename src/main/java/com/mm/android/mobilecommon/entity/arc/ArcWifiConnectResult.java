package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * Public int fields with no accessors, each 0 until assigned.
 */
public class ArcWifiConnectResult implements Serializable {
    public int state;
    public int signalStrengthLevel;
    public int errorCode;
}
