/*
 * Holds drawable resource ids as int constants, each copied from the R.drawable entry of the same
 * name, in name order. Six of its entries are also in DrawableRes and equal their ids there.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    public static final int common_nav_home_selector = R.drawable.common_nav_home_selector;
    public static final int common_nav_home_white_selector = R.drawable.common_nav_home_white_selector;
    /**
     * horizontal_switching_bg and livepreview_body_turn_page_bg appear only in this holder.
     */
    public static final int horizontal_switching_bg = R.drawable.horizontal_switching_bg;
    public static final int livepreview_body_turn_page_bg = R.drawable.livepreview_body_turn_page_bg;
    public static final int title_btn_back = R.drawable.title_btn_back;
    public static final int title_btn_back_white = R.drawable.title_btn_back_white;
    public static final int title_dev_list_btn = R.drawable.title_dev_list_btn;
    public static final int title_dev_list_btn_white = R.drawable.title_dev_list_btn_white;
}
