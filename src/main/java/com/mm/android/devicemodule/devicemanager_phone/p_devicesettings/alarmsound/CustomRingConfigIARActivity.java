package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

/**
 * The siren's ringtone picker for a channel with the IAR ability (SirenConfigActivity), as
 * CustomRingConfigActivity.
 */
public class CustomRingConfigIARActivity extends CustomRingConfigActivity {
}
