/*
 * Holds six R.string ids under their R names, which callers resolve to localized text through
 * calls such as Context.getString.
 */
package res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringRes {
    private StringRes() {
    }

    /**
     * This id and the next hold the same values as the fields of those names in res.StringRes2.
     */
    public static final int device_moudle_clouddev_othershare = R.string.device_moudle_clouddev_othershare;
    public static final int device_moudle_clouddev_prefiex = R.string.device_moudle_clouddev_prefiex;
    public static final int fun_device = R.string.fun_device;
    public static final int home_search_channel_from = R.string.home_search_channel_from;
    public static final int remote_chn_num = R.string.remote_chn_num;
    public static final int search_module_history_record = R.string.search_module_history_record;
}
