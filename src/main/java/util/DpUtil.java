package util;

import android.content.res.Resources;

/** dp to pixels with the screen's density (no Context needed). */
public final class DpUtil {

    private DpUtil() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
