package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;

/**
 * Edits a door station the phone reaches by address (type 1; extras "id", "ip", "name"), as
 * DeviceDetailActivity does for cameras.
 */
public class DoorDeviceDetailActivity extends DeviceDetailActivity {
}
