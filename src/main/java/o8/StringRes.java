/*
 * Collects string resource ids under one class in package o8. Each field holds the same int as the
 * R.string entry of its name, so dropping that string breaks compilation here.
 */
package o8;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringRes {
    /**
     * The class has static ids only, and the private constructor prevents instances.
     */
    private StringRes() {
    }

    public static final int common_msg_get_cfg = R.string.common_msg_get_cfg;
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int fav_channel_success = R.string.fav_channel_success;
    public static final int fav_success = R.string.fav_success;
    /**
     * The operate_fail and operate_success ids come as a pair under the mobile_common_bec_ prefix.
     */
    public static final int mobile_common_bec_operate_fail = R.string.mobile_common_bec_operate_fail;
    public static final int mobile_common_bec_operate_success = R.string.mobile_common_bec_operate_success;
    public static final int no_camera_fav_tip = R.string.no_camera_fav_tip;
    public static final int push_chn_not_exist = R.string.push_chn_not_exist;
}
