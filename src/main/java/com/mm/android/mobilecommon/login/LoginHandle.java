package com.mm.android.mobilecommon.login;

import com.company.NetSDK.NET_DEVICEINFO_Ex;

/**
 * Result of a device SDK login: the handle (0 when the login failed), the device it belongs to,
 * the SDK error code, the attempts left before the device locks and the seconds a lock still
 * lasts, the device's DVR type, and the device info the login returned (channels, alarm ports).
 */
public class LoginHandle {

    public long handle;
    public String deviceId;
    public int errorCode;
    public int leftLogTimes;
    public int lockLeftTime;
    public int dvrType;
    public NET_DEVICEINFO_Ex deviceInfo;
}
