package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;

/**
 * Edits an alarm box the phone reaches by address (types 2 and 3; extras "id", "name", "sn"
 * (its address), "type", "action", "deviceType", "flag"), as DeviceDetailActivity does for cameras.
 */
public class AlarmBoxDetailActivity extends DeviceDetailActivity {
}
