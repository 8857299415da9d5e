package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorResources {
    private ColorResources() {
    }

    public static final int color_common_all_page_bg = R.color.color_common_all_page_bg;
    public static final int color_common_btn_message_text3_n = R.color.color_common_btn_message_text3_n;
    public static final int color_common_level2_text = R.color.color_common_level2_text;
}
