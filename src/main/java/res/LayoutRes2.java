/*
 * Gathers twenty-eight R.layout ids, each equal to the R entry of the same name. Callers hand a
 * value to inflation calls such as LayoutInflater.inflate or setContentView, and the class holds
 * no logic or state beyond these constants. Package resourceids also declares a class named
 * LayoutRes2, so code using both must qualify one of them by package.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes2 {
    /**
     * Private so the class cannot be instantiated, because its members are all static.
     */
    private LayoutRes2() {
    }

    /**
     * Names match the R.layout entries exactly, so renaming or deleting a layout file removes its
     * R field and breaks compilation here rather than at runtime.
     */
    public static final int activity_arc_card_list = R.layout.activity_arc_card_list;
    public static final int activity_arc_cellular = R.layout.activity_arc_cellular;
    public static final int activity_arc_network_setting = R.layout.activity_arc_network_setting;
    public static final int activity_arc_network_setting_wifi = R.layout.activity_arc_network_setting_wifi;
    public static final int activity_brightness = R.layout.activity_brightness;
    public static final int activity_control_scene_1 = R.layout.activity_control_scene_1;
    public static final int activity_create_scene = R.layout.activity_create_scene;
    public static final int activity_device_manager_list_nvr = R.layout.activity_device_manager_list_nvr;
    public static final int activity_single_intensity_check = R.layout.activity_single_intensity_check;
    public static final int adapter_arc_area = R.layout.adapter_arc_area;
    public static final int common_alertdialog_add_delete_layout = R.layout.common_alertdialog_add_delete_layout;
    public static final int common_fragment_layout = R.layout.common_fragment_layout;
    /**
     * The value is an int assigned by the resource build, so it holds only within one build of the
     * app and should not be persisted or compared across builds.
     */
    public static final int device_bind_error = R.layout.device_bind_error;
    public static final int device_manager_list_item = R.layout.device_manager_list_item;
    public static final int device_module_device_function_ring_config = R.layout.device_module_device_function_ring_config;
    public static final int device_module_device_function_ring_config_item = R.layout.device_module_device_function_ring_config_item;
    public static final int device_module_device_function_ring_volume_config = R.layout.device_module_device_function_ring_volume_config;
    public static final int device_module_device_function_share_dcloud_list_item = R.layout.device_module_device_function_share_dcloud_list_item;
    public static final int device_module_device_function_share_item = R.layout.device_module_device_function_share_item;
    public static final int device_module_device_function_stream_config = R.layout.device_module_device_function_stream_config;
    public static final int device_module_device_gateway_function_add_share = R.layout.device_module_device_gateway_function_add_share;
    public static final int device_module_device_generate_card_item = R.layout.device_module_device_generate_card_item;
    public static final int device_module_device_share_setting = R.layout.device_module_device_share_setting;
    public static final int device_module_wifi_config_detail = R.layout.device_module_wifi_config_detail;
    public static final int dialog_disk_format = R.layout.dialog_disk_format;
    public static final int dialog_upgrade_tip = R.layout.dialog_upgrade_tip;
    public static final int nvr_device_bind_help = R.layout.nvr_device_bind_help;
    public static final int quick_connection_dialog = R.layout.quick_connection_dialog;
}
