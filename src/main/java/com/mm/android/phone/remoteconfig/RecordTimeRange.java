package com.mm.android.phone.remoteconfig;

import schedule.TimeRange;

/**
 * One period of a record plan and the kinds of recording in it: each slot holds the period when that
 * kind is on (mask 0x4 regular, 0x1 motion, 0x2 alarm), else null.
 */
public class RecordTimeRange {

    public final TimeRange regular;
    public final TimeRange motion;
    public final TimeRange alarm;

    public RecordTimeRange(TimeRange regular, TimeRange motion, TimeRange alarm) {
        this.regular = regular;
        this.motion = motion;
        this.alarm = alarm;
    }
}
