package playresources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    public static final int shape_corner_up_white_15dp = R.drawable.shape_corner_up_white_15dp;
    public static final int shape_corner_white_15dp = R.drawable.shape_corner_white_15dp;
}
