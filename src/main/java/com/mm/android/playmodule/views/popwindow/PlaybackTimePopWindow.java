package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Time bubble of file playback: shows the play time above the seek bar.
 */
public class PlaybackTimePopWindow extends PopWindow {

    public PlaybackTimePopWindow(Context context, boolean portrait) {
        super(context, new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, portrait);
        ((TextView) getContentView()).setTextColor(0xFFFFFFFF);
        setFocusable(false);
    }
}
