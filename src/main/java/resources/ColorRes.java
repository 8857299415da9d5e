/*
 * Holds eleven R.color ids under their R names. A color id is not a color, so callers turn it into
 * an ARGB int with ContextCompat.getColor or Resources.getColor before drawing.
 */
package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorRes {
    private ColorRes() {
    }

    /**
     * Same id as resourceids.ColorResources.color_common_all_page_bg, since both read
     * R.color.color_common_all_page_bg.
     */
    public static final int color_common_all_page_bg = R.color.color_common_all_page_bg;
    public static final int color_common_all_tabbar_text_n = R.color.color_common_all_tabbar_text_n;
    public static final int color_common_btn_delete_bg_h = R.color.color_common_btn_delete_bg_h;
    /**
     * This id and color_common_level2_text also appear in resourceids.ColorResources with the same
     * values.
     */
    public static final int color_common_btn_message_text3_n = R.color.color_common_btn_message_text3_n;
    public static final int color_common_button_text = R.color.color_common_button_text;
    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
    public static final int color_common_door_calling_bg = R.color.color_common_door_calling_bg;
    public static final int color_common_level2_text = R.color.color_common_level2_text;
    public static final int color_common_search_bar_default_bg = R.color.color_common_search_bar_default_bg;
    public static final int color_common_window_edit_default_bg = R.color.color_common_window_edit_default_bg;
    public static final int color_transParent = R.color.color_transParent;
}
