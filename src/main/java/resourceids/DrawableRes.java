package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int common_dividerline = R.drawable.common_dividerline;
    public static final int message_module_common_defaultpage_nonetwork = R.drawable.message_module_common_defaultpage_nonetwork;
    public static final int message_no_subscribe_image_bg = R.drawable.message_no_subscribe_image_bg;
}
