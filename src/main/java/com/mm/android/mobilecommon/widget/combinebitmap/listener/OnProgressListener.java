package com.mm.android.mobilecommon.widget.combinebitmap.listener;

import android.graphics.Bitmap;

/** Hears a group avatar being combined: its start, and the finished bitmap of group grpId. */
public interface OnProgressListener {

    void onThumbStart();

    void onThumbComplete(int grpId, Bitmap bitmap);
}
