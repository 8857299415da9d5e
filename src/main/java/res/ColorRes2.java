package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorRes2 {
    private ColorRes2() {
    }

    public static final int color_common_btn_delete_bg_h = R.color.color_common_btn_delete_bg_h;
    public static final int color_common_button_text = R.color.color_common_button_text;
    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
}
