package com.mm.android.mobilecommon.eventbus.event;

/** Posted when a device key was added, so that the key list (DeviceKeyManageActivity) reloads. */
public class DeviceKeyManagerEvent {
}
