package com.mm.android.mobilecommon.login;

/**
 * Result of a device SDK login: the handle (0 when the login failed), the device it belongs to,
 * the SDK error code, the attempts left before the device locks, and the device's DVR type.
 */
public class LoginHandle {

    public long handle;
    public String deviceId;
    public int errorCode;
    public int leftLogTimes;
    public int dvrType;
}
