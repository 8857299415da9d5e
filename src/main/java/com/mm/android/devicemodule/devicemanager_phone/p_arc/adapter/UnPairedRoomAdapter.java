package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;

import com.mm.android.direct.EasyViewerPro.R;

/** Accessories not paired with the repeater, by room; the action pairs one with it. */
public class UnPairedRoomAdapter extends RoomPartAdapter {

    public UnPairedRoomAdapter(Context context) {
        super(context);
    }

    @Override
    int actionIcon() {
        return R.drawable.common_nav_add_n;
    }
}
