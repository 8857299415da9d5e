/*
 * Each field copies the id of the R.drawable entry with its own name, so a renamed or removed
 * drawable stops this class from compiling. Several names also appear in DrawableRes. Because both
 * classes read the same R entries, equal names give equal ids in the two classes.
 */
package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes2 {
    /**
     * Private and empty, so the class is never instantiated and serves only as a holder of static
     * constants.
     */
    private DrawableRes2() {
    }

    /**
     * Every value is a plain int with no resource kind attached, so the compiler won't catch a
     * drawable id passed where a string or layout id is expected.
     */
    public static final int access_livepreview_body_closedoor_n = R.drawable.access_livepreview_body_closedoor_n;
    public static final int common_body_switchoff_n = R.drawable.common_body_switchoff_n;
    public static final int common_body_switchon_n = R.drawable.common_body_switchon_n;
    /**
     * These six fields repeat fields of DrawableRes by name and by R entry, so their values match
     * that class exactly.
     */
    public static final int common_nav_back_n = R.drawable.common_nav_back_n;
    public static final int common_nav_back_n1 = R.drawable.common_nav_back_n1;
    public static final int common_nav_home_selector = R.drawable.common_nav_home_selector;
    public static final int common_nav_home_white_selector = R.drawable.common_nav_home_white_selector;
    public static final int common_nav_setting_n = R.drawable.common_nav_setting_n;
    public static final int common_nav_setting_n1 = R.drawable.common_nav_setting_n1;
    /**
     * The contrast_ ids come as _big and _reduce pairs for brightness, chroma, contrast and
     * saturation. Each member of a pair is a separate R entry with its own id.
     */
    public static final int contrast_brightness_big = R.drawable.contrast_brightness_big;
    public static final int contrast_brightness_reduce = R.drawable.contrast_brightness_reduce;
    public static final int contrast_chroma_big = R.drawable.contrast_chroma_big;
    public static final int contrast_chroma_reduce = R.drawable.contrast_chroma_reduce;
    public static final int contrast_contrast_big = R.drawable.contrast_contrast_big;
    public static final int contrast_contrast_reduce = R.drawable.contrast_contrast_reduce;
    public static final int contrast_saturation_big = R.drawable.contrast_saturation_big;
    public static final int contrast_saturation_reduce = R.drawable.contrast_saturation_reduce;
    public static final int door_talk_btn_bg = R.drawable.door_talk_btn_bg;
    /**
     * The on/off pairs, such as audioon/audiooff here and switchon/switchoff above, are distinct R
     * entries, so each state has its own id.
     */
    public static final int horizontal_access_livepreview_body_audiooff_n = R.drawable.horizontal_access_livepreview_body_audiooff_n;
    public static final int horizontal_access_livepreview_body_audioon_n = R.drawable.horizontal_access_livepreview_body_audioon_n;
    public static final int horizontal_livepreview_body_clear_n = R.drawable.horizontal_livepreview_body_clear_n;
    public static final int horizontal_livepreview_body_lock_n_extra = R.drawable.horizontal_livepreview_body_lock_n_extra;
    public static final int horizontal_livepreview_body_opendoor_n = R.drawable.horizontal_livepreview_body_opendoor_n;
    public static final int horizontal_livepreview_body_smooth_n = R.drawable.horizontal_livepreview_body_smooth_n;
    public static final int horizontal_livepreview_window_audiooff_n = R.drawable.horizontal_livepreview_window_audiooff_n;
    public static final int horizontal_livepreview_window_audioon_n = R.drawable.horizontal_livepreview_window_audioon_n;
    public static final int horizontal_livepreview_window_clear_n = R.drawable.horizontal_livepreview_window_clear_n;
    public static final int horizontal_livepreview_window_smooth_n = R.drawable.horizontal_livepreview_window_smooth_n;
    /**
     * An _n1 suffix names a separate R entry from any _n entry, just as common_nav_back_n1 differs
     * from common_nav_back_n, so the suffix selects a different id.
     */
    public static final int livepreview_body_aperture_n1 = R.drawable.livepreview_body_aperture_n1;
    public static final int livepreview_body_brightness_n1 = R.drawable.livepreview_body_brightness_n1;
    public static final int livepreview_body_contrast_n1 = R.drawable.livepreview_body_contrast_n1;
    public static final int livepreview_body_imageadjustment_n1 = R.drawable.livepreview_body_imageadjustment_n1;
    public static final int livepreview_body_more_close_n = R.drawable.livepreview_body_more_close_n;
    public static final int livepreview_body_more_open_n = R.drawable.livepreview_body_more_open_n;
    public static final int livepreview_body_saturation_n1 = R.drawable.livepreview_body_saturation_n1;
    public static final int livepreview_body_smooth_n1 = R.drawable.livepreview_body_smooth_n1;
    public static final int livepreview_body_zoom_n1 = R.drawable.livepreview_body_zoom_n1;
    public static final int livepreview_window_cloudpassword_n = R.drawable.livepreview_window_cloudpassword_n;
    public static final int livepreview_window_devicepassword_n = R.drawable.livepreview_window_devicepassword_n;
    /**
     * The foursplit, ninesplit and sixteensplit ids are three independent R entries; nothing in
     * this class links a field to a window count.
     */
    public static final int livepreview_window_foursplit = R.drawable.livepreview_window_foursplit;
    public static final int livepreview_window_ninesplit = R.drawable.livepreview_window_ninesplit;
    public static final int livepreview_window_sixteensplit = R.drawable.livepreview_window_sixteensplit;
    public static final int menu_list_default_bg = R.drawable.menu_list_default_bg;
    public static final int play_loading_anim = R.drawable.play_loading_anim;
    public static final int play_loading_anim_hd = R.drawable.play_loading_anim_hd;
    /**
     * The fields run in name order, and that order says nothing about their values. R ids are
     * assigned by the resource build, so no id can be worked out from a neighbour's.
     */
    public static final int playback_1_2x_h = R.drawable.playback_1_2x_h;
    public static final int playback_1_4x_h = R.drawable.playback_1_4x_h;
    public static final int playback_1_8x_h = R.drawable.playback_1_8x_h;
    public static final int playback_2x_h = R.drawable.playback_2x_h;
    public static final int playback_4x_h = R.drawable.playback_4x_h;
    public static final int playback_8x_h = R.drawable.playback_8x_h;
    public static final int playback_body_slider_n = R.drawable.playback_body_slider_n;
    public static final int playback_body_timebg_n = R.drawable.playback_body_timebg_n;
    public static final int playback_fast_s = R.drawable.playback_fast_s;
    public static final int preview_back1_btn_background = R.drawable.preview_back1_btn_background;
    public static final int preview_back_btn_background = R.drawable.preview_back_btn_background;
    /**
     * The ptz_ ids pair _big with _narrow for aperture, enlarge and focus; each is a distinct id.
     */
    public static final int ptz_aperture_big = R.drawable.ptz_aperture_big;
    public static final int ptz_aperture_narrow = R.drawable.ptz_aperture_narrow;
    public static final int ptz_enlarge_big = R.drawable.ptz_enlarge_big;
    public static final int ptz_enlarge_narrow = R.drawable.ptz_enlarge_narrow;
    public static final int ptz_focus_big = R.drawable.ptz_focus_big;
    public static final int ptz_focus_narrow = R.drawable.ptz_focus_narrow;
    /**
     * Selector entries are ordinary drawable ids here. Any state handling they hold lives in the
     * resource, not in this class.
     */
    public static final int selector_livepreview_softkey_fisheye_screen = R.drawable.selector_livepreview_softkey_fisheye_screen;
    public static final int selector_livepreview_softkey_fisheye_vr = R.drawable.selector_livepreview_softkey_fisheye_vr;
    public static final int shape_corner_white_15dp = R.drawable.shape_corner_white_15dp;
    public static final int shape_solid_222530_bg = R.drawable.shape_solid_222530_bg;
    /**
     * These four are the same R entries as the title_ fields of DrawableRes, so the ids are equal;
     * title_setting_btn_white_selector below exists only in this class.
     */
    public static final int title_btn_back = R.drawable.title_btn_back;
    public static final int title_btn_back_white = R.drawable.title_btn_back_white;
    public static final int title_dev_list_btn = R.drawable.title_dev_list_btn;
    public static final int title_dev_list_btn_white = R.drawable.title_dev_list_btn_white;
    public static final int title_setting_btn_white_selector = R.drawable.title_setting_btn_white_selector;
    /**
     * talk_connect and talk_hangup appear under both vto_extension_ and vto_main_, as four
     * separate entries with four ids.
     */
    public static final int vto_extension_talk_connect_n = R.drawable.vto_extension_talk_connect_n;
    public static final int vto_extension_talk_hangup_n = R.drawable.vto_extension_talk_hangup_n;
    public static final int vto_livepreview_body_hangup_n = R.drawable.vto_livepreview_body_hangup_n;
    public static final int vto_livepreview_body_vto_n = R.drawable.vto_livepreview_body_vto_n;
    public static final int vto_main_custom_n = R.drawable.vto_main_custom_n;
    public static final int vto_main_disarm_n = R.drawable.vto_main_disarm_n;
    public static final int vto_main_home_n = R.drawable.vto_main_home_n;
    public static final int vto_main_sleep_n = R.drawable.vto_main_sleep_n;
    public static final int vto_main_talk_connect_n = R.drawable.vto_main_talk_connect_n;
    public static final int vto_main_talk_hangup_n = R.drawable.vto_main_talk_hangup_n;
    public static final int vto_main_work_n = R.drawable.vto_main_work_n;
}
