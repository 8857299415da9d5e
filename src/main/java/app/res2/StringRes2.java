/*
 * Nine static int fields, one per string resource id, that callers read as StringRes2 constants
 * instead of going through the generated R class. The constructor is private, so no instance is
 * ever created and only the fields matter.
 */
package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringRes2 {
    private StringRes2() {
    }

    public static final int calendar_default = R.string.calendar_default;
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int common_save = R.string.common_save;
    public static final int device_module_mtu_title = R.string.device_module_mtu_title;
    public static final int emap_save_failed = R.string.emap_save_failed;
    public static final int emap_save_success = R.string.emap_save_success;
    public static final int temper_over_high = R.string.temper_over_high;
    public static final int temper_over_high_alone = R.string.temper_over_high_alone;
    public static final int unauthorized = R.string.unauthorized;
}
