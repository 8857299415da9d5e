/*
 * Collects sixty-one R.string ids, each equal to the R entry of the same name. A value is a
 * resource id, not text, and it resolves to a localized string through calls such as
 * Context.getString or TextView.setText(int), so the text shown follows the device locale. Several
 * names also appear in StringIds, Strings, res2.StringRes or resourceids.StringResources, and
 * every copy reads the same R field, so they are interchangeable.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringRes2 {
    /**
     * Blocks instantiation, because the class is only a holder of static ids.
     */
    private StringRes2() {
    }

    public static final int alarm_signal_check = R.string.alarm_signal_check;
    public static final int area_is_max = R.string.area_is_max;
    public static final int bind_device_num_lowest_limit = R.string.bind_device_num_lowest_limit;
    public static final int close_24_defence_tips = R.string.close_24_defence_tips;
    /**
     * Same value as res.Strings.common_cancel and resourceids.StringResources.common_cancel, all
     * read from R.string.common_cancel.
     */
    public static final int common_cancel = R.string.common_cancel;
    /**
     * Also aliased by resourceids.StringResources.common_confirm, and both hold
     * R.string.common_confirm.
     */
    public static final int common_confirm = R.string.common_confirm;
    /**
     * This id, common_msg_wait and common_save repeat resourceids.StringResources fields of the
     * same names with identical values.
     */
    public static final int common_dev_list = R.string.common_dev_list;
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int common_save = R.string.common_save;
    public static final int detector_test = R.string.detector_test;
    public static final int dev_stream_extra = R.string.dev_stream_extra;
    public static final int dev_stream_main = R.string.dev_stream_main;
    public static final int device_add_online_no_wifi = R.string.device_add_online_no_wifi;
    public static final int device_arc_area_detail_move = R.string.device_arc_area_detail_move;
    public static final int device_bind = R.string.device_bind;
    public static final int device_force_change_pwd_save = R.string.device_force_change_pwd_save;
    public static final int device_function_add_share_hint = R.string.device_function_add_share_hint;
    public static final int device_function_brightness = R.string.device_function_brightness;
    public static final int device_function_control_failed = R.string.device_function_control_failed;
    public static final int device_function_ring_sound_config = R.string.device_function_ring_sound_config;
    public static final int device_function_ring_sound_config_tips = R.string.device_function_ring_sound_config_tips;
    public static final int device_function_shared_user = R.string.device_function_shared_user;
    public static final int device_function_volume = R.string.device_function_volume;
    public static final int device_init_failed = R.string.device_init_failed;
    public static final int device_init_succeed = R.string.device_init_succeed;
    /**
     * Same id as res.Strings.device_limit, since both read R.string.device_limit.
     */
    public static final int device_limit = R.string.device_limit;
    public static final int device_module_select_all = R.string.device_module_select_all;
    public static final int device_module_stream_config = R.string.device_module_stream_config;
    public static final int device_module_stream_playback = R.string.device_module_stream_playback;
    public static final int device_module_stream_preview = R.string.device_module_stream_preview;
    public static final int device_module_unselect_all = R.string.device_module_unselect_all;
    /**
     * This id and the next hold the same values as the fields of those names in res2.StringRes.
     */
    public static final int device_moudle_clouddev_othershare = R.string.device_moudle_clouddev_othershare;
    public static final int device_moudle_clouddev_prefiex = R.string.device_moudle_clouddev_prefiex;
    public static final int device_wifi_network = R.string.device_wifi_network;
    public static final int dialog_add_or_not = R.string.dialog_add_or_not;
    /**
     * Same id as resourceids.StringResources.emap_save_failed.
     */
    public static final int emap_save_failed = R.string.emap_save_failed;
    public static final int gate_area = R.string.gate_area;
    public static final int gate_detector = R.string.gate_detector;
    public static final int hd_str_input_tip = R.string.hd_str_input_tip;
    public static final int message_message_deletemsg = R.string.message_message_deletemsg;
    /**
     * Same id as res.StringIds.mobile_common_bec_device_offline, since both read one R.string
     * field.
     */
    public static final int mobile_common_bec_device_offline = R.string.mobile_common_bec_device_offline;
    public static final int multi_device_list = R.string.multi_device_list;
    public static final int non_devices_add_sure = R.string.non_devices_add_sure;
    public static final int permission_camera_tips = R.string.permission_camera_tips;
    /**
     * Same id as resourceids.StringResources.permission_refused_tips.
     */
    public static final int permission_refused_tips = R.string.permission_refused_tips;
    public static final int rain_brush_control_success = R.string.rain_brush_control_success;
    public static final int single_check_tv_time = R.string.single_check_tv_time;
    public static final int single_check_tv_tip_2 = R.string.single_check_tv_tip_2;
    public static final int single_intensity_check = R.string.single_intensity_check;
    public static final int single_intensity_check_tip1 = R.string.single_intensity_check_tip1;
    public static final int single_intensity_checking_tip1 = R.string.single_intensity_checking_tip1;
    public static final int single_strength_check_tv_tip_2 = R.string.single_strength_check_tv_tip_2;
    public static final int smartconfig_next = R.string.smartconfig_next;
    public static final int start_check = R.string.start_check;
    public static final int stop_check = R.string.stop_check;
    public static final int text_get_failed = R.string.text_get_failed;
    public static final int text_network_setting = R.string.text_network_setting;
    public static final int text_wired_network_setting_cellular = R.string.text_wired_network_setting_cellular;
    public static final int video_adapter_screen_size = R.string.video_adapter_screen_size;
    public static final int video_play_size = R.string.video_play_size;
    public static final int voide_size_orgin = R.string.voide_size_orgin;
}
