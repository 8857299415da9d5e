/*
 * Declares fixed int ids for named entries as compile-time constants, with no other state or
 * behaviour.
 */
package app.res2;

public final class StyleRes2 {
  /**
   * Values ascend in declaration order from 0x7f130000, and none repeats.
   */
  public static final int cacel_no_dot_keyboard_number = 0x7f130000;

  public static final int cancel_and_dot_keyboard_number = 0x7f130001;

  public static final int countries = 0x7f130002;

  public static final int de_keyboard_number = 0x7f130003;

  public static final int file_paths = 0x7f130004;

  /**
   * 0x7f130005 has no entry, so ids here cannot be found by counting lines.
   */
  public static final int idcard_keyboard_number = 0x7f130006;

  public static final int keyboard_number = 0x7f130007;

  public static final int standalone_badge = 0x7f130008;

  public static final int standalone_badge_gravity_bottom_end = 0x7f130009;

  public static final int standalone_badge_gravity_bottom_start = 0x7f13000a;

  public static final int standalone_badge_gravity_top_start = 0x7f13000b;

  public static final int standalone_badge_offset = 0x7f13000c;
}
