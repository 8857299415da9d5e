package app.res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int color_common_all_tabbar_text_n = R.color.color_common_all_tabbar_text_n;
    public static final int color_common_btn_main_bg_h = R.color.color_common_btn_main_bg_h;
    public static final int color_common_level2_text = R.color.color_common_level2_text;
}
