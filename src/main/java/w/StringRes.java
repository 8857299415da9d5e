package w;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int hd_btn_clear = R.drawable.hd_btn_clear;
    public static final int hd_icon_search = R.drawable.hd_icon_search;
}
