package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class HDUIDrawables {
    private HDUIDrawables() {
    }

    public static final int hd_icon_arrow_right_2 = R.drawable.hd_icon_arrow_right_2;
}
