/*
 * Holds named int constants that callers use as identifiers in place of the raw numbers; each of
 * the fifteen names has its own value, and the class has no behavior.
 */
package app.res;

public final class RawResourceIds {
    public static final int call_dingdong_3 = 
                            2131689476;
    public static final int call_phone_ring_1 = 
                            2131689477;
    public static final int call_smartphone_ringtone_2 = 
                            2131689478;
    /**
     * The declaration order does not follow the values: these two entries carry the smallest
     * values but come after larger ones.
     */
    public static final int alarm_c = 
                            2131689472;
    public static final int b = 
                            2131689473;
    public static final int config =
                            2131689480;
    public static final int config_debuging =
                            2131689481;
    public static final int config_testing =
                            2131689482;
    public static final int firebase_common_keep =
                            2131689484;
    public static final int guidance =
                            2131689485;
    public static final int guidance_pad =
                            2131689486;
    public static final int properties_encrypt =
                            2131689489;
    public static final int tele_config =
                            2131689490;
    public static final int test_encrypt =
                            2131689491;
    public static final int weak_pwd =
                            2131689492;
}
