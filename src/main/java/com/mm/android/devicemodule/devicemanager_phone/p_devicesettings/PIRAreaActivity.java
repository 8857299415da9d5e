package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

/**
 * The PIR detection area of a searchlight camera (SearchlightConfigActivity's PIR row, extra
 * "device"): its PIR zones and range, as PirAlarmConfigActivity edits them.
 */
public class PIRAreaActivity extends PirAlarmConfigActivity {
}
