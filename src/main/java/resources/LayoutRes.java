/*
 * Each field copies the R.layout entry of its own name, so a layout renamed or removed from the
 * resources stops this class from compiling. The values are plain ints with no resource kind
 * attached, so the compiler won't stop one from being passed where a view or drawable id is
 * expected.
 */
package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    /**
     * Private and empty, so the class is never instantiated; it only holds static constants.
     */
    private LayoutRes() {
    }

    /**
     * The fields run in name order, and that order says nothing about the ids, which the resource
     * build assigns.
     */
    public static final int activity_arc_device_setting = R.layout.activity_arc_device_setting;
    public static final int activity_device_vth_home = R.layout.activity_device_vth_home;
    public static final int activity_fault_detection = R.layout.activity_fault_detection;
    public static final int activity_link_warn = R.layout.activity_link_warn;
    public static final int activity_operate_mode = R.layout.activity_operate_mode;
    public static final int activity_playback_record_info = R.layout.activity_playback_record_info;
    public static final int alarmout_item = R.layout.alarmout_item;
    public static final int common_fragment_activity = R.layout.common_fragment_activity;
    public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
    public static final int detect_area_view = R.layout.detect_area_view;
    public static final int dialog_play_video = R.layout.dialog_play_video;
    public static final int door_video_message_expand_control = R.layout.door_video_message_expand_control;
    public static final int person_area_view = R.layout.person_area_view;
    public static final int play_access_fragment = R.layout.play_access_fragment;
    public static final int play_door_activity = R.layout.play_door_activity;
    public static final int play_door_bottom_control = R.layout.play_door_bottom_control;
    /**
     * play_door_bottom_control and its _hor variant are separate R entries with different ids. The
     * same holds for play_preview_ptz_control_menu and its _pad variant below.
     */
    public static final int play_door_bottom_control_hor = R.layout.play_door_bottom_control_hor;
    public static final int play_door_calling_fragment = R.layout.play_door_calling_fragment;
    public static final int play_door_preview_bottom_expand_control = R.layout.play_door_preview_bottom_expand_control;
    public static final int play_door_preview_center_lite_control = R.layout.play_door_preview_center_lite_control;
    public static final int play_file_activity = R.layout.play_file_activity;
    public static final int play_message_file_bottom_control = R.layout.play_message_file_bottom_control;
    public static final int play_message_file_fragment = R.layout.play_message_file_fragment;
    public static final int play_message_top_control = R.layout.play_message_top_control;
    /**
     * Every field is public static final, so callers read it without an instance and no code can
     * reassign it at runtime.
     */
    public static final int play_playback_date_picker_fragment = R.layout.play_playback_date_picker_fragment;
    public static final int play_preview_alarmout = R.layout.play_preview_alarmout;
    public static final int play_preview_bottom_config = R.layout.play_preview_bottom_config;
    public static final int play_preview_bottom_control = R.layout.play_preview_bottom_control;
    public static final int play_preview_bottom_expand_control = R.layout.play_preview_bottom_expand_control;
    /**
     * play_preview_float_lite_view and play_preview_float_view are two distinct layout entries
     * with two ids.
     */
    public static final int play_preview_float_lite_view = R.layout.play_preview_float_lite_view;
    public static final int play_preview_float_view = R.layout.play_preview_float_view;
    public static final int play_preview_fragment = R.layout.play_preview_fragment;
    public static final int play_preview_full_screen_guide_view = R.layout.play_preview_full_screen_guide_view;
    public static final int play_preview_ptz_control_menu = R.layout.play_preview_ptz_control_menu;
    public static final int play_preview_ptz_control_menu_pad = R.layout.play_preview_ptz_control_menu_pad;
    public static final int play_preview_root_tag_view = R.layout.play_preview_root_tag_view;
    public static final int play_preview_top_control = R.layout.play_preview_top_control;
    public static final int play_volume_set_view = R.layout.play_volume_set_view;
    public static final int play_win_ex_view = R.layout.play_win_ex_view;
    public static final int popup_window_change_vth_deference = R.layout.popup_window_change_vth_deference;
    public static final int talk_guide_pop = R.layout.talk_guide_pop;
    /**
     * Any field added here should keep its name equal to its R.layout entry, as every field in
     * this class does.
     */
    public static final int user_module_activity_setting_bind_third_account = R.layout.user_module_activity_setting_bind_third_account;
}
