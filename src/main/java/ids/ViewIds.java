/*
 * Gives each view id used by the app's screens a field in the ids package, holding the R.id value
 * of the same name. Code can then refer to ids through ViewIds instead of R.id. Renaming or
 * removing an id in a layout makes the matching line here fail at build time. The fields are kept
 * in alphabetical order.
 */
package ids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class ViewIds {
    /**
     * The private constructor means the class only holds constants and cannot be instantiated.
     */
    private ViewIds() {
    }

    /**
     * The value is copied from R.id when the class initializes, so it is identical to
     * R.id.btn_check_ll and works with findViewById the same way.
     */
    public static final int btn_check_ll = R.id.btn_check_ll;
    public static final int build_date = R.id.build_date;
    public static final int ccpa_privacy_notice = R.id.ccpa_privacy_notice;
    public static final int ct_default_view_title = R.id.ct_default_view_title;
    public static final int dcloud_environment_value = R.id.dcloud_environment_value;
    public static final int debug_container = R.id.debug_container;
    public static final int debug_switch = R.id.debug_switch;
    public static final int declare = R.id.declare;
    /**
     * The default_* ids come in triples for five options: alarm, door, door_access, home and
     * preview. Each triple has the plain id, an _img id and a _layout id. A new option needs all
     * three here to match this pattern.
     */
    public static final int default_alarm = R.id.default_alarm;
    public static final int default_alarm_img = R.id.default_alarm_img;
    public static final int default_alarm_layout = R.id.default_alarm_layout;
    public static final int default_door = R.id.default_door;
    public static final int default_door_access = R.id.default_door_access;
    public static final int default_door_access_img = R.id.default_door_access_img;
    public static final int default_door_access_layout = R.id.default_door_access_layout;
    public static final int default_door_img = R.id.default_door_img;
    public static final int default_door_layout = R.id.default_door_layout;
    public static final int default_home = R.id.default_home;
    public static final int default_home_img = R.id.default_home_img;
    public static final int default_home_layout = R.id.default_home_layout;
    /**
     * default_page_tips is the only default_* id that is not part of such a triple.
     */
    public static final int default_page_tips = R.id.default_page_tips;
    public static final int default_preview = R.id.default_preview;
    public static final int default_preview_img = R.id.default_preview_img;
    public static final int default_preview_layout = R.id.default_preview_layout;
    /**
     * The defaultview_set_*_iv ids have one entry for each of the same five options as the
     * default_* triples above.
     */
    public static final int defaultview_set_alarm_iv = R.id.defaultview_set_alarm_iv;
    public static final int defaultview_set_door_access_iv = R.id.defaultview_set_door_access_iv;
    public static final int defaultview_set_door_iv = R.id.defaultview_set_door_iv;
    public static final int defaultview_set_home_iv = R.id.defaultview_set_home_iv;
    public static final int defaultview_set_preview_iv = R.id.defaultview_set_preview_iv;
    public static final int device_list = R.id.device_list;
    public static final int dns_tip_tv = R.id.dns_tip_tv;
    public static final int empty_layout = R.id.empty_layout;
    public static final int ip_et = R.id.ip_et;
    public static final int iv_no_content = R.id.iv_no_content;
    public static final int log_enter = R.id.log_enter;
    public static final int new_fun_introduction = R.id.new_fun_introduction;
    public static final int open_source_info_splite = R.id.open_source_info_splite;
    /**
     * registration_agreement has plain, _line and _text variants, the same grouping approach as
     * the default_* ids.
     */
    public static final int registration_agreement = R.id.registration_agreement;
    public static final int registration_agreement_line = R.id.registration_agreement_line;
    public static final int registration_agreement_text = R.id.registration_agreement_text;
    public static final int reset_ip_rl = R.id.reset_ip_rl;
    public static final int rl_open_source_info = R.id.rl_open_source_info;
    public static final int rl_person_info_view = R.id.rl_person_info_view;
    public static final int rl_platform_upgrade_info = R.id.rl_platform_upgrade_info;
    public static final int rl_third_part_info_view = R.id.rl_third_part_info_view;
    public static final int rrl_other_reset_method = R.id.rrl_other_reset_method;
    public static final int rtv_goto_bind_platform = R.id.rtv_goto_bind_platform;
    public static final int rtv_reset_pwd = R.id.rtv_reset_pwd;
    public static final int srh_foot = R.id.srh_foot;
    public static final int srh_head = R.id.srh_head;
    /**
     * The three title_* ids (center, left image, right image) refer to title bar views that are
     * used on more than one screen.
     */
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
    public static final int tv_no_search_result_tip = R.id.tv_no_search_result_tip;
    public static final int tv_top_tips = R.id.tv_top_tips;
    public static final int user_experience = R.id.user_experience;
    public static final int user_protect_guide = R.id.user_protect_guide;
    public static final int version = R.id.version;
}
