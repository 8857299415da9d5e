/*
 * Declares fixed int ids for named entries as compile-time constants, with no state or behaviour
 * beyond them.
 */
package app.res2;

/**
 * A final class with only static ints. Readers use the names, and Java inlines the values into
 * calling code at compile time.
 */
public final class ArrayRes {
  public static final int answer = 0x7f030000;
  public static final int answer2 = 0x7f030001;
  public static final int caps_buried_point = 0x7f030002;
  public static final int city_list = 0x7f030003;
  public static final int counting_period = 0x7f030004;
  public static final int index_menu_items = 0x7f030005;
  public static final int index_menu_items_old = 0x7f030006;
  public static final int local_cfg_capture_mode = 0x7f030007;
  public static final int local_cfg_preplayback_time = 0x7f030008;
  public static final int local_cfg_push_time = 0x7f030009;
  public static final int local_setting_deniose = 0x7f03000a;
  public static final int lunar_first_of_month = 0x7f03000b;
  public static final int lunar_str = 0x7f03000c;
  public static final int month_string_array = 0x7f03000d;
  public static final int permissionNames = 0x7f03000e;
  public static final int play_module_week_short = 0x7f03000f;
  public static final int push_display_type = 0x7f030010;
  public static final int push_storage_type = 0x7f030011;
  public static final int push_type = 0x7f030012;
  public static final int question = 0x7f030013;
  public static final int remote_chn_bit_rate_type = 0x7f030014;
  public static final int remote_img_quality = 0x7f030015;
  /**
   * Four values between 0x7f030015 and 0x7f03001a are skipped, so this entry's value cannot be
   * derived from its position in the list.
   */
  public static final int solar_festival = 0x7f03001a;
  public static final int solar_term = 0x7f03001b;
  public static final int special_festivals = 0x7f03001c;
  public static final int tradition_festival = 0x7f03001d;
  public static final int week = 0x7f03001e;
  public static final int week_all = 0x7f03001f;
  public static final int week_short = 0x7f030020;
  public static final int week_string_array = 0x7f030021;
  public static final int year_view_week_string_array = 0x7f030022;
  /**
   * Values ascend in declaration order without repeats, so each value belongs to a single name.
   */
  public static final int zone_list = 0x7f030023;
}
