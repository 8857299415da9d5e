package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class Colors {
    private Colors() {
    }

    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
    public static final int divider_color = R.color.divider_color;
    public static final int red_pressed = R.color.red_pressed;
}
