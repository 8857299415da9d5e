/*
 * Holds animation resource IDs as named int constants, so code can refer to each animation by
 * name. The names are in alphabetical order and the values rise with them, from 2130771968 to
 * 2130772049. Each value is a compile-time constant, which Java copies into every class that uses
 * it at compile time. So a changed value reaches other classes only after they are recompiled. The
 * class is final and cannot be subclassed, but its implicit public constructor still allows empty
 * instances.
 */
package resourceids;

/**
 * Anim resource IDs
 */
public final class AnimResources {
    /**
     * Lowest value in the class; each following entry is one more than the one before, except
     * where the sequence jumps.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int activity_left = 2130771980;
    public static final int activity_left_back = 2130771981;
    public static final int activity_right = 2130771982;
    public static final int activity_right_back = 2130771983;
    public static final int alpha_on = 2130771984;
    public static final int alpha_over = 2130771985;
    public static final int anim_bottom_down_translate = 2130771986;
    public static final int anim_bottom_up_translate = 2130771987;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771988;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771989;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771990;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771991;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771992;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771993;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771994;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771995;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771996;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771997;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771998;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771999;
    public static final int design_bottom_sheet_slide_in = 2130772000;
    public static final int design_bottom_sheet_slide_out = 2130772001;
    public static final int design_snackbar_in = 2130772002;
    public static final int design_snackbar_out = 2130772003;
    public static final int dialog_default_anim_in = 2130772004;
    public static final int dialog_default_anim_out = 2130772005;
    /**
     * The values jump from 2130772005 to 2130772007 here, so the entries are not one unbroken run
     * and a name's number cannot be worked out from its position.
     */
    public static final int dialog_from_bottom_anim_in = 2130772007;
    public static final int dialog_from_bottom_anim_out = 2130772008;
    /**
     * Another jump, from 2130772008 to 2130772010.
     */
    public static final int dialog_top_hide = 2130772010;
    public static final int dialog_top_show = 2130772011;
    public static final int down_to_up = 2130772012;
    public static final int fade_in = 2130772013;
    public static final int fade_out = 2130772014;
    /**
     * The sequence skips from 2130772014 to 2130772016.
     */
    public static final int grow_from_bottom = 2130772016;
    public static final int grow_from_top = 2130772017;
    /**
     * The sequence skips from 2130772017 to 2130772019.
     */
    public static final int message_module_anim_marquee_in = 2130772019;
    public static final int message_module_anim_marquee_out = 2130772020;
    public static final int message_module_date_view_slide_in = 2130772021;
    public static final int message_module_date_view_slide_out = 2130772022;
    public static final int message_module_slide_in_right = 2130772023;
    public static final int message_module_slide_out_left = 2130772024;
    public static final int mobile_common_slide_in_right = 2130772025;
    public static final int mobile_common_slide_out_left = 2130772026;
    public static final int modal_in = 2130772027;
    public static final int modal_out = 2130772028;
    public static final int mtrl_bottom_sheet_slide_in = 2130772029;
    public static final int mtrl_bottom_sheet_slide_out = 2130772030;
    public static final int mtrl_card_lowers_interpolator = 2130772031;
    /**
     * The largest jump in the class, from 2130772031 to 2130772039.
     */
    public static final int scale_in = 2130772039;
    public static final int scale_out = 2130772040;
    public static final int shrink_from_bottom = 2130772041;
    public static final int shrink_from_top = 2130772042;
    public static final int slide_in_bottom = 2130772043;
    public static final int slide_in_from_bottom = 2130772044;
    public static final int slide_in_from_top = 2130772045;
    public static final int slide_out_bottom = 2130772046;
    public static final int slide_out_to_bottom = 2130772047;
    public static final int slide_out_to_top = 2130772048;
    /**
     * Highest value in the class.
     */
    public static final int up_to_hide = 2130772049;
}
