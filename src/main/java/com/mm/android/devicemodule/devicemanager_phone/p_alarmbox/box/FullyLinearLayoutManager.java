package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager that measures all its items, for a list placed inside a scroll
 * view (RecyclerView's auto-measure does that for a wrap_content list).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
