package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int mobile_common_bec_device_offline = R.string.mobile_common_bec_device_offline;
    public static final int text_arc_user_arming_authority = R.string.text_arc_user_arming_authority;
}
