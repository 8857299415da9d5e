/*
 * Declares fixed int ids for named entries, read directly by other code as compile-time constants.
 */
package app.res2;

public final class RawRes {
  /**
   * Declaration order does not follow value order here: this constant holds 0x7f0f0001 while the
   * next holds 0x7f0f0000.
   */
  public static final int b = 0x7f0f0001;
  public static final int alarm_c = 0x7f0f0000;
  /**
   * The values 0x7f0f0002 and 0x7f0f0003 are skipped, so the numbering has gaps.
   */
  public static final int call_dingdong_3 = 0x7f0f0004;
  public static final int call_phone_ring_1 = 0x7f0f0005;
  public static final int call_smartphone_ringtone_2 = 0x7f0f0006;
  public static final int config = 0x7f0f0008;
  public static final int config_debuging = 0x7f0f0009;
  public static final int config_testing = 0x7f0f000a;
  public static final int firebase_common_keep = 0x7f0f000c;
  public static final int guidance = 0x7f0f000d;
  public static final int guidance_pad = 0x7f0f000e;
  public static final int properties_encrypt = 0x7f0f0011;
  public static final int tele_config = 0x7f0f0012;
  public static final int test_encrypt = 0x7f0f0013;
  public static final int weak_pwd = 0x7f0f0014;
}
