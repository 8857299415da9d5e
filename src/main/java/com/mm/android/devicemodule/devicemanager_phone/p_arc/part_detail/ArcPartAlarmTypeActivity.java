package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

/**
 * Alarm type of an accessory (Intrusion, Fire, Medical, Panic, Gas), opened from the part's
 * settings page with the part bundle; the choice is saved on the part and posted as
 * device_arc_part_modify_alarm_type.
 */
public class ArcPartAlarmTypeActivity extends ArcPartCommonListItemActivity {

    @Override
    protected String listType(Bundle bundle) {
        return PART_ALARM_TYPE;
    }
}
