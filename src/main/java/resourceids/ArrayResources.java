/*
 * Holds array resource IDs as named int constants, alphabetical by name with values rising from
 * 2130903040 to 2130903075. As compile-time constants, the values are copied into the classes that
 * use them when those classes compile.
 */
package resourceids;

/**
 * Array resource IDs
 */
public final class ArrayResources {
    public static final int answer = 2130903040;
    public static final int answer2 = 2130903041;
    public static final int caps_buried_point = 2130903042;
    public static final int city_list = 2130903043;
    /**
     * The values jump from 2130903043 to 2130903045 here, so positions do not predict numbers.
     */
    public static final int index_menu_items = 2130903045;
    public static final int index_menu_items_old = 2130903046;
    public static final int local_cfg_capture_mode = 2130903047;
    public static final int local_cfg_preplayback_time = 2130903048;
    public static final int local_cfg_push_time = 2130903049;
    public static final int local_setting_deniose = 2130903050;
    public static final int lunar_first_of_month = 2130903051;
    public static final int lunar_str = 2130903052;
    public static final int month_string_array = 2130903053;
    public static final int permissionNames = 2130903054;
    public static final int play_module_week_short = 2130903055;
    public static final int push_display_type = 2130903056;
    public static final int push_storage_type = 2130903057;
    public static final int push_type = 2130903058;
    public static final int question = 2130903059;
    public static final int remote_chn_bit_rate_type = 2130903060;
    public static final int remote_img_quality = 2130903061;
    /**
     * The sequence skips from 2130903061 to 2130903066 before the solar entries.
     */
    public static final int solar_festival = 2130903066;
    public static final int solar_term = 2130903067;
    public static final int special_festivals = 2130903068;
    public static final int tradition_festival = 2130903069;
    public static final int week = 2130903070;
    public static final int week_all = 2130903071;
    public static final int week_short = 2130903072;
    public static final int week_string_array = 2130903073;
    public static final int year_view_week_string_array = 2130903074;
    public static final int zone_list = 2130903075;
}
