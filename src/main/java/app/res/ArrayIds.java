/*
 * Maps names of array resources to fixed int ids that share the upper half 0x7f03 and differ only
 * in the low bits, with no id repeated. Fields with initializers are compile-time constants, so
 * callers embed their values and must be recompiled if one changes.
 */
package app.res;

/**
 * 数组资源的索引
 *               注意：不可修改
 */
public final class ArrayIds 
{
	public static final int month_string_array         = 0x7f03000d;
	public static final int week_string_array          = 0x7f030021;
	public static final int year_view_week_string_array = 0x7f030022;
	public static final int play_module_week_short     = 0x7f03000f;
	public static final int permissionNames = 0x7f03000e;//本地权限组资源
	public static final int week_all					= 0x7f03001f;
	public static final int week                        = 0x7f03001e;	//周
	public static final int week_short                  = 0x7f030020;


	public static final int remote_chn_bit_rate_type = 0x7f030014;
	public static final int remote_img_quality = 0x7f030015;
	public static final int question = 0x7f030013;
	public static final int answer = 0x7f030000;
	public static final int answer2 = 0x7f030001;
	public static final int tradition_festival			= 0x7f03001d;
	public static final int solar_festival			= 0x7f03001a;
	public static final int special_festivals				= 0x7f03001c;
	public static final int lunar_str = 0x7f03000c;
	public static final int lunar_first_of_month= 0x7f03000b;
	public static final int solar_term = 0x7f03001b;
	public static final int index_menu_items             = 0x7f030005;
	public static final int index_menu_items_old         = 0x7f030006;
	public static final int caps_buried_point 			= 0x7f030002 ;
	/**
	 * This is a blank final set in the static block, so unlike the fields above it is not a
	 * constant expression. It cannot label a switch case and is read at run time after class
	 * initialization.
	 */
	public static final int city_list ; 
	public static final int zone_list ; 
	public static final int push_type= 0x7f030012 ; //推送的事件类型
	public static final int push_display_type= 0x7f030010 ;
	public static final int push_storage_type= 0x7f030011 ; //推送的存储类型

	public static final int local_setting_deniose = 0x7f03000a ; 
	public static final int local_cfg_push_time = 0x7f030009 ;
	public static final int local_cfg_preplayback_time = 0x7f030008 ;
	public static final int local_cfg_capture_mode = 0x7f030007 ;

	static {
		city_list = 0x7f030003;
		zone_list = 0x7f030023;
	}
}
