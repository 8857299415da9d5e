/*
 * Gathers view ids under one class in package o8. Code there can name these views without
 * importing the app's R. Each field holds the same int as the R.id entry of its name, so removing
 * or renaming that resource breaks compilation here.
 */
package o8;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes2 {
    /**
     * The class holds only static ids, and the private constructor keeps it from being
     * instantiated.
     */
    private IdRes2() {
    }

    /**
     * Field names match the resource names exactly, spelling included, so a field can't be renamed
     * alone without its R.id entry changing too.
     */
    public static final int adaptive_layout = R.id.adaptive_layout;
    public static final int back_cloud = R.id.back_cloud;
    public static final int center_config_container = R.id.center_config_container;
    public static final int center_flashlight_container = R.id.center_flashlight_container;
    public static final int center_main_container = R.id.center_main_container;
    public static final int center_pir_container = R.id.center_pir_container;
    /**
     * The container ids share the center_ prefix and are kept apart only by their middle word:
     * config, flashlight, main, pir, ptz and rainbrush.
     */
    public static final int center_ptz_container = R.id.center_ptz_container;
    public static final int center_rainbrush_container = R.id.center_rainbrush_container;
    public static final int cloud_ptz_aperture = R.id.cloud_ptz_aperture;
    public static final int cloud_ptz_ptz = R.id.cloud_ptz_ptz;
    public static final int cloud_ptz_zoom = R.id.cloud_ptz_zoom;
    public static final int color_bri = R.id.color_bri;
    public static final int color_con = R.id.color_con;
    public static final int color_hue = R.id.color_hue;
    /**
     * This name must match the R.id entry letter for letter, as it is spelled here.
     */
    public static final int color_resert = R.id.color_resert;
    public static final int color_sat = R.id.color_sat;
    public static final int conform = R.id.conform;
    public static final int flip_layout = R.id.flip_layout;
    /**
     * The home_ ids are one switch and three menu ids: capture, playback and record.
     */
    public static final int home_memory_switch = R.id.home_memory_switch;
    public static final int home_menu_capture = R.id.home_menu_capture;
    public static final int home_menu_playback = R.id.home_menu_playback;
    public static final int home_menu_record = R.id.home_menu_record;
    public static final int horizontal_time_select = R.id.horizontal_time_select;
    public static final int imageadjustment_layout = R.id.imageadjustment_layout;
    /**
     * The livepreview_ ids are all listed together, in the same alphabetical order as the rest of
     * the class.
     */
    public static final int livepreview_body_adaptive = R.id.livepreview_body_adaptive;
    public static final int livepreview_body_imageadjustment = R.id.livepreview_body_imageadjustment;
    public static final int livepreview_body_picture_flip = R.id.livepreview_body_picture_flip;
    public static final int livepreview_body_smooth = R.id.livepreview_body_smooth;
    public static final int livepreview_light = R.id.livepreview_light;
    public static final int livepreview_normal_btn = R.id.livepreview_normal_btn;
    public static final int livepreview_smooth_btn = R.id.livepreview_smooth_btn;
    public static final int livepreview_sound = R.id.livepreview_sound;
    public static final int livepreview_time_btn = R.id.livepreview_time_btn;
    public static final int menu_focus_s = R.id.menu_focus_s;
    public static final int menu_ptz_zoom_s = R.id.menu_ptz_zoom_s;
    public static final int menu_talk = R.id.menu_talk;
    /**
     * The four ptz_ direction ids sit together with ptz_layout and ptz_view_id, all in
     * alphabetical order.
     */
    public static final int ptz_down = R.id.ptz_down;
    public static final int ptz_layout = R.id.ptz_layout;
    public static final int ptz_left = R.id.ptz_left;
    public static final int ptz_right = R.id.ptz_right;
    public static final int ptz_up = R.id.ptz_up;
    public static final int ptz_view_id = R.id.ptz_view_id;
    /**
     * The three rainbrush_ ids are once, start and stop, each its own R.id entry.
     */
    public static final int rainbrush_once = R.id.rainbrush_once;
    public static final int rainbrush_start = R.id.rainbrush_start;
    public static final int rainbrush_stop = R.id.rainbrush_stop;
    /**
     * The five rotate_ ids are kept under their exact resource names, including
     * rotate_anit_clockwise.
     */
    public static final int rotate_180 = R.id.rotate_180;
    public static final int rotate_anit_clockwise = R.id.rotate_anit_clockwise;
    public static final int rotate_clockwise = R.id.rotate_clockwise;
    public static final int rotate_flip = R.id.rotate_flip;
    public static final int rotate_mirror = R.id.rotate_mirror;
    /**
     * A new id belongs in a layout first, since a field naming an absent R.id entry does not
     * compile.
     */
    public static final int smooth_layout = R.id.smooth_layout;
}
