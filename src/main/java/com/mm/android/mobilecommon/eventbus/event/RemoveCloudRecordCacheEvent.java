package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

/**
 * The cached cloud records of a day are stale and must be dropped.
 */
public class RemoveCloudRecordCacheEvent extends BaseEvent {

    private final Calendar currentDay;

    public RemoveCloudRecordCacheEvent(Calendar currentDay) {
        super("remove_cloud_record_cache");
        this.currentDay = currentDay;
    }

    public Calendar getCurrentDay() {
        return currentDay;
    }
}
