package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class Colors {
    private Colors() {
    }

    public static final int mobile_common_title_right_btn_color_selector = R.color.mobile_common_title_right_btn_color_selector;
}
