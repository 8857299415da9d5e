package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list view of the channel tree in the playback device list (layout device_channel_list_playback). */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
