package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;

import com.mm.android.direct.EasyViewerPro.R;

/** Accessories paired with the repeater, by room; the action unpairs one. */
public class PairedRoomAdapter extends RoomPartAdapter {

    public PairedRoomAdapter(Context context) {
        super(context);
    }

    @Override
    int actionIcon() {
        return R.drawable.common_list_words_delete_n;
    }
}
