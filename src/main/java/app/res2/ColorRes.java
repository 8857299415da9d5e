/*
 * Gives code a set of colour resource ids to use in place of R.color. Every field is a final int
 * copied from the R.color entry of its name, and the class keeps no state and no behaviour. Three
 * of its entries, color_common_all_tabbar_text_n, color_common_btn_main_bg_h and
 * color_common_level2_text, are also in app.res.ColorRes, and because both classes read the same R
 * fields each pair always holds equal values.
 */
package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorRes {
    /**
     * Private and empty so the class cannot be instantiated.
     */
    private ColorRes() {
    }

    /**
     * Upper-case names sort before lower-case ones in this ASCII-ordered list, which is why the
     * HDUIColor entries come first.
     */
    public static final int HDUIColorN2Picker = R.color.HDUIColorN2Picker;
    public static final int HDUIColorN6 = R.color.HDUIColorN6;
    public static final int black = R.color.black;
    public static final int color_common_all_list_bg_h = R.color.color_common_all_list_bg_h;
    public static final int color_common_all_page_bg = R.color.color_common_all_page_bg;
    public static final int color_common_all_page_list_bg = R.color.color_common_all_page_list_bg;
    /**
     * Also in app.res.ColorRes; keep the two in step only through R, since neither class refers to
     * the other.
     */
    public static final int color_common_all_tabbar_text_n = R.color.color_common_all_tabbar_text_n;
    public static final int color_common_btn_delete_bg_h = R.color.color_common_btn_delete_bg_h;
    public static final int color_common_btn_main_bg_d_30 = R.color.color_common_btn_main_bg_d_30;
    public static final int color_common_btn_main_bg_h = R.color.color_common_btn_main_bg_h;
    public static final int color_common_btn_message_bg1_n = R.color.color_common_btn_message_bg1_n;
    public static final int color_common_btn_message_bg3_n = R.color.color_common_btn_message_bg3_n;
    public static final int color_common_btn_message_text3_n = R.color.color_common_btn_message_text3_n;
    public static final int color_common_button_text = R.color.color_common_button_text;
    public static final int color_common_control_smart_video_bg = R.color.color_common_control_smart_video_bg;
    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
    public static final int color_common_level2_text = R.color.color_common_level2_text;
    public static final int color_common_menu_playall_bg_n = R.color.color_common_menu_playall_bg_n;
    public static final int color_common_progress_bar_default_bg_n = R.color.color_common_progress_bar_default_bg_n;
    /**
     * Seven numbered entries, 1 to 7; these fields hold resource ids, not ARGB values, so code
     * turns them into colours with Context.getColor or ContextCompat.getColor before drawing.
     */
    public static final int color_homepage_top_gradient_1 = R.color.color_homepage_top_gradient_1;
    public static final int color_homepage_top_gradient_2 = R.color.color_homepage_top_gradient_2;
    public static final int color_homepage_top_gradient_3 = R.color.color_homepage_top_gradient_3;
    public static final int color_homepage_top_gradient_4 = R.color.color_homepage_top_gradient_4;
    public static final int color_homepage_top_gradient_5 = R.color.color_homepage_top_gradient_5;
    public static final int color_homepage_top_gradient_6 = R.color.color_homepage_top_gradient_6;
    public static final int color_homepage_top_gradient_7 = R.color.color_homepage_top_gradient_7;
    public static final int divider_color = R.color.divider_color;
    public static final int permissionBgColorBlue = R.color.permissionBgColorBlue;
}
