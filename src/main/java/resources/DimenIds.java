package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Dimension resource ids, each the R.dimen entry of the same name.
 */
public final class DimenIds {
    private DimenIds() {
    }

    public static final int bottom_bar_height = R.dimen.bottom_bar_height;
    public static final int control_view_padding = R.dimen.control_view_padding;
    public static final int left_menu_width = R.dimen.left_menu_width;
}
