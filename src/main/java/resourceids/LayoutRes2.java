/*
 * Holds six R.layout ids under their R names, for inflation through calls such as
 * LayoutInflater.inflate. Package res also has a LayoutRes2, so code using both must fully qualify
 * one of them.
 */
package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes2 {
    /**
     * Private so the holder is never instantiated.
     */
    private LayoutRes2() {
    }

    public static final int message_module_alarm_manager_filter_type_pop = R.layout.message_module_alarm_manager_filter_type_pop;
    public static final int message_module_push_center_layout = R.layout.message_module_push_center_layout;
    public static final int message_module_push_cloud_enable_config = R.layout.message_module_push_cloud_enable_config;
    public static final int message_module_push_door_access_config_item = R.layout.message_module_push_door_access_config_item;
    public static final int message_module_push_door_access_config_layout = R.layout.message_module_push_door_access_config_layout;
    public static final int message_module_push_door_config_layout = R.layout.message_module_push_door_config_layout;
}
