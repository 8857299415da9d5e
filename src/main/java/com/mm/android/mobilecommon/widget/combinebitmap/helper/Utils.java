/*
 * Converts a length in density-independent pixels to whole screen pixels, rounding to nearest: 10
 * dp at density 1.5 gives 15.
 */
package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;

/** Unit conversion for the combined avatars. */
public final class Utils {

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
