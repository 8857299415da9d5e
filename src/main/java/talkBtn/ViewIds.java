/*
 * Gives package talkBtn one int constant per view id it names, each holding the same value as the
 * app's R.id field of that name, so callers can look views up through this class. The constants
 * are kept in alphabetical order, and each right-hand name must match an id that some layout
 * declares, spelled as it is there, or the build fails.
 */
package talkBtn;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class ViewIds {
    /**
     * Private and empty so that no instance is ever made; the class only carries static fields.
     */
    private ViewIds() {
    }

    /**
     * Resource ids are numbers assigned at build time and may differ from one build to the next,
     * so these values only mean something to the running app and are not fit to be stored across
     * builds.
     */
    public static final int alexa = R.id.alexa;
    public static final int auto_playback = R.id.auto_playback;
    public static final int check_failed_area = R.id.check_failed_area;
    public static final int check_state_img = R.id.check_state_img;
    public static final int check_state_text = R.id.check_state_text;
    public static final int complete_layout = R.id.complete_layout;
    public static final int complete_text = R.id.complete_text;
    public static final int cpet_edit_password = R.id.cpet_edit_password;
    public static final int cpet_edit_username = R.id.cpet_edit_username;
    public static final int ct_uni_new_helper_title = R.id.ct_uni_new_helper_title;
    public static final int dark_theme_dark_iv = R.id.dark_theme_dark_iv;
    public static final int dark_theme_light_iv = R.id.dark_theme_light_iv;
    public static final int dark_theme_ll_container = R.id.dark_theme_ll_container;
    public static final int default_preview_layout = R.id.default_preview_layout;
    public static final int default_preview_text = R.id.default_preview_text;
    public static final int device_problem_iv = R.id.device_problem_iv;
    public static final int device_problem_tv = R.id.device_problem_tv;
    /**
     * The field name and the R.id name are kept identical here as everywhere in this class, so a
     * search for either finds the other.
     */
    public static final int disturb_message_remind_contianer = R.id.disturb_message_remind_contianer;
    public static final int disturb_message_remind_layout = R.id.disturb_message_remind_layout;
    public static final int feedback_suggestion = R.id.feedback_suggestion;
    public static final int follow_system_switch = R.id.follow_system_switch;
    public static final int google_home = R.id.google_home;
    public static final int iv_user_improvement_plan = R.id.iv_user_improvement_plan;
    public static final int list = R.id.list;
    public static final int ll_search_head = R.id.ll_search_head;
    public static final int memory_playback = R.id.memory_playback;
    public static final int net_problem_iv = R.id.net_problem_iv;
    public static final int net_problem_tv = R.id.net_problem_tv;
    public static final int other_problem_iv = R.id.other_problem_iv;
    public static final int other_problem_tv = R.id.other_problem_tv;
    public static final int privacy_policy = R.id.privacy_policy;
    public static final int remind_switch = R.id.remind_switch;
    public static final int rtv_create_area = R.id.rtv_create_area;
    public static final int rv_help = R.id.rv_help;
    public static final int setting_system_log = R.id.setting_system_log;
    public static final int show_icon_area = R.id.show_icon_area;
    public static final int system_permission_setting = R.id.system_permission_setting;
    public static final int time_section_layout = R.id.time_section_layout;
    public static final int time_section_tip = R.id.time_section_tip;
    public static final int time_section_value = R.id.time_section_value;
    public static final int title_account_upgrade = R.id.title_account_upgrade;
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
    public static final int title_right_text = R.id.title_right_text;
    public static final int tv_sn = R.id.tv_sn;
    public static final int upload_log = R.id.upload_log;
}
