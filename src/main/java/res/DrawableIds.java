package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int mobile_common_title_back = R.drawable.mobile_common_title_back;
}
