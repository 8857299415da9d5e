package com.mm.android.mobilecommon.widget.combinebitmap;

import android.content.Context;

import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;

/** Entry of the avatar combiner: one Builder per context, configured and built per avatar. */
public final class CombineBitmap {

    private CombineBitmap() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }
}
