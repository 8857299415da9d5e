/*
 * Holds thirteen R.string ids under their R names, which callers resolve to localized text through
 * the Android resource system, for example Context.getString.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class Strings {
    /**
     * Private and empty, because the class exists only for its static fields.
     */
    private Strings() {
    }

    public static final int add_devices_init = R.string.add_devices_init;
    /**
     * Same value as res.StringRes2.common_cancel and resourceids.StringResources.common_cancel.
     */
    public static final int common_cancel = R.string.common_cancel;
    /**
     * Same value as res.StringRes2.device_limit, since both read R.string.device_limit.
     */
    public static final int device_limit = R.string.device_limit;
    public static final int device_status_Uninitialized = R.string.device_status_Uninitialized;
    public static final int device_status_crash = R.string.device_status_crash;
    public static final int device_status_ip_abnormal = R.string.device_status_ip_abnormal;
    public static final int device_status_linkable = R.string.device_status_linkable;
    public static final int home_module_device_share_time = R.string.home_module_device_share_time;
    public static final int nvr_open_dhcp = R.string.nvr_open_dhcp;
    public static final int nvr_setting_high = R.string.nvr_setting_high;
    public static final int nvr_unbind = R.string.nvr_unbind;
    public static final int nvr_unbind_msg = R.string.nvr_unbind_msg;
    public static final int nvr_uninitialized = R.string.nvr_uninitialized;
}
