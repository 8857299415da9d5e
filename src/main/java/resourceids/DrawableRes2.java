/*
 * Holds six R.drawable ids under their R names, for use with calls such as setImageResource,
 * setBackgroundResource or ContextCompat.getDrawable.
 */
package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes2 {
    /**
     * Blocks instantiation, because only the static ids are meant to be used.
     */
    private DrawableRes2() {
    }

    public static final int color_livepreview_pop_item_down_selector = R.drawable.color_livepreview_pop_item_down_selector;
    public static final int color_livepreview_pop_item_middle_selector = R.drawable.color_livepreview_pop_item_middle_selector;
    public static final int message_list_read_mark_n = R.drawable.message_list_read_mark_n;
    public static final int shape_corner_up_white_15dp = R.drawable.shape_corner_up_white_15dp;
    public static final int shape_divier_line = R.drawable.shape_divier_line;
    public static final int title_btn_back = R.drawable.title_btn_back;
}
