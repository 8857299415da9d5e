package com.mm.android.mobilecommon.login;

/** Told by {@link LoginModule} when a device's login drops. */
public interface ILoginStateChangeListener {

    void onDisconnect(String deviceSN, int loginType, String message);
}
