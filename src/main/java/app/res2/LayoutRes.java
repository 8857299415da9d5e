/*
 * Gives code one class through which to reach a long list of layout resources instead of naming
 * R.layout directly: activity and adapter layouts, common dialog and fragment layouts, the
 * device_module_* group and the page_arc_* pages. Every field is a final int copied from the
 * R.layout entry of its name when the class is initialised. The class holds nothing else; its
 * values pass straight to LayoutInflater.inflate, setContentView or an adapter's view creation.
 * Because the ids come from the build, they can differ between builds and are not meant to be
 * stored.
 */
package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    /**
     * Private and empty so the class is never instantiated.
     */
    private LayoutRes() {
    }

    /**
     * Entries are kept in ASCII order of name; a field breaks the build if its layout is renamed
     * or removed, which keeps this list in step with the resources.
     */
    public static final int activity_arc_part_edit_2 = R.layout.activity_arc_part_edit_2;
    public static final int activity_external_input = R.layout.activity_external_input;
    public static final int adapter_device_arc_area_add = R.layout.adapter_device_arc_area_add;
    /**
     * common_alertdialog_add_delete_layout and common_fragment_layout are ordinary layout ids
     * here; whatever inflates them must look up their views itself, since this class exposes no
     * view ids.
     */
    public static final int common_alertdialog_add_delete_layout = R.layout.common_alertdialog_add_delete_layout;
    public static final int common_fragment_layout = R.layout.common_fragment_layout;
    public static final int device_manager_link_channel = R.layout.device_manager_link_channel;
    public static final int device_module_awake_time_interval_item = R.layout.device_module_awake_time_interval_item;
    public static final int device_module_awake_time_interval_list = R.layout.device_module_awake_time_interval_list;
    /**
     * The cloud_device_* entries include edit and edit2 as two separate layouts with different
     * ids; choosing between them is up to the caller.
     */
    public static final int device_module_cloud_device_edit = R.layout.device_module_cloud_device_edit;
    public static final int device_module_cloud_device_edit2 = R.layout.device_module_cloud_device_edit2;
    public static final int device_module_cloud_device_modify_password = R.layout.device_module_cloud_device_modify_password;
    public static final int device_module_cloud_device_name = R.layout.device_module_cloud_device_name;
    public static final int device_module_cloud_device_reset_password = R.layout.device_module_cloud_device_reset_password;
    /**
     * The device_module_device_* entries run to synchronize_local_help; settings_choose_timezone
     * and settings_summer_time are separate layouts, each with its own id.
     */
    public static final int device_module_device_add_time_zone = R.layout.device_module_device_add_time_zone;
    public static final int device_module_device_generate_card_item = R.layout.device_module_device_generate_card_item;
    public static final int device_module_device_item = R.layout.device_module_device_item;
    public static final int device_module_device_logcat = R.layout.device_module_device_logcat;
    public static final int device_module_device_logcat_manager = R.layout.device_module_device_logcat_manager;
    public static final int device_module_device_settings_choose_timezone = R.layout.device_module_device_settings_choose_timezone;
    public static final int device_module_device_settings_summer_time = R.layout.device_module_device_settings_summer_time;
    public static final int device_module_device_synchronize_local_help = R.layout.device_module_device_synchronize_local_help;
    /**
     * The device_module_item_* entries come in cloud and local sets with matching suffixes
     * (more_channel, one_channel, no_channel, xvr_have_parts); each cloud and local pair holds two
     * distinct ids, so picking the wrong set inflates the other layout.
     */
    public static final int device_module_item_channel_img = R.layout.device_module_item_channel_img;
    public static final int device_module_item_cloud_arc_have_parts_new = R.layout.device_module_item_cloud_arc_have_parts_new;
    public static final int device_module_item_cloud_door_access = R.layout.device_module_item_cloud_door_access;
    public static final int device_module_item_cloud_more_channel = R.layout.device_module_item_cloud_more_channel;
    public static final int device_module_item_cloud_no_channel = R.layout.device_module_item_cloud_no_channel;
    public static final int device_module_item_cloud_one_channel = R.layout.device_module_item_cloud_one_channel;
    public static final int device_module_item_cloud_solar_ipc = R.layout.device_module_item_cloud_solar_ipc;
    public static final int device_module_item_cloud_vth = R.layout.device_module_item_cloud_vth;
    public static final int device_module_item_cloud_web_asc = R.layout.device_module_item_cloud_web_asc;
    public static final int device_module_item_cloud_xvr_have_parts = R.layout.device_module_item_cloud_xvr_have_parts;
    /**
     * The item_list_* entries split into channel, cloud device and local device; they sort before
     * item_local_* because "list" comes before "local" in ASCII order.
     */
    public static final int device_module_item_list_channel = R.layout.device_module_item_list_channel;
    public static final int device_module_item_list_cloud_device = R.layout.device_module_item_list_cloud_device;
    public static final int device_module_item_list_local_device = R.layout.device_module_item_list_local_device;
    public static final int device_module_item_local_access = R.layout.device_module_item_local_access;
    public static final int device_module_item_local_alarmbox_have_parts = R.layout.device_module_item_local_alarmbox_have_parts;
    public static final int device_module_item_local_more_channel = R.layout.device_module_item_local_more_channel;
    public static final int device_module_item_local_no_channel = R.layout.device_module_item_local_no_channel;
    public static final int device_module_item_local_one_channel = R.layout.device_module_item_local_one_channel;
    public static final int device_module_item_local_xvr_have_parts = R.layout.device_module_item_local_xvr_have_parts;
    /**
     * siren_config, whitelight_config and whitelight_value are three separate layouts; the two
     * whitelight ids differ even though they share a prefix.
     */
    public static final int device_module_siren_config = R.layout.device_module_siren_config;
    public static final int device_module_whitelight_config = R.layout.device_module_whitelight_config;
    public static final int device_module_whitelight_value = R.layout.device_module_whitelight_value;
    /**
     * dialog_click_tip, layout_arc_log and link_channel_cloud_item are plain layout ids read from
     * R.layout like every other field here.
     */
    public static final int dialog_click_tip = R.layout.dialog_click_tip;
    public static final int layout_arc_log = R.layout.layout_arc_log;
    public static final int link_channel_cloud_item = R.layout.link_channel_cloud_item;
    /**
     * The page_arc_* entries run to wireless, one separate layout per name; adding a page means
     * adding its layout resource and a line here in ASCII order.
     */
    public static final int page_arc_dual = R.layout.page_arc_dual;
    public static final int page_arc_keyboard = R.layout.page_arc_keyboard;
    public static final int page_arc_out_warning = R.layout.page_arc_out_warning;
    public static final int page_arc_pircam = R.layout.page_arc_pircam;
    public static final int page_arc_relay = R.layout.page_arc_relay;
    public static final int page_arc_repeater = R.layout.page_arc_repeater;
    public static final int page_arc_single_button = R.layout.page_arc_single_button;
    public static final int page_arc_smoke = R.layout.page_arc_smoke;
    public static final int page_arc_wallswitch = R.layout.page_arc_wallswitch;
    public static final int page_arc_water = R.layout.page_arc_water;
    public static final int page_arc_wireless = R.layout.page_arc_wireless;
}
