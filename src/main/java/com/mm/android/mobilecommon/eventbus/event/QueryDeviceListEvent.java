package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * Progress of a device list query. With code CODE_QUERY_DEVICE_OVER the bundle holds the result
 * under CODE_QUERY_DEVICE_RESULT_INTEGER; mIsManualRefresh says whether the user pulled to refresh.
 */
public class QueryDeviceListEvent extends BaseEvent {

    private final Bundle bundle;
    private final boolean mIsManualRefresh;

    public QueryDeviceListEvent(String code) {
        this(code, new Bundle(), false);
    }

    public QueryDeviceListEvent(String code, Bundle bundle) {
        this(code, bundle, false);
    }

    public QueryDeviceListEvent(String code, Bundle bundle, boolean isManualRefresh) {
        super(code);
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.mIsManualRefresh = isManualRefresh;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean ismIsManualRefresh() {
        return mIsManualRefresh;
    }
}
