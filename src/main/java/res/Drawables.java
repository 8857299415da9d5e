/*
 * Holds drawable resource ids as int constants, each copied from the R.drawable entry of the same
 * name, in name order; all eight share the common_list_ prefix and the _n suffix.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class Drawables {
    /**
     * The private constructor leaves the class usable only through its static fields.
     */
    private Drawables() {
    }

    public static final int common_list_access_n = R.drawable.common_list_access_n;
    public static final int common_list_alrambox_n = R.drawable.common_list_alrambox_n;
    public static final int common_list_gateway_n = R.drawable.common_list_gateway_n;
    public static final int common_list_livepreview_n = R.drawable.common_list_livepreview_n;
    public static final int common_list_nvr_n = R.drawable.common_list_nvr_n;
    public static final int common_list_other_n = R.drawable.common_list_other_n;
    public static final int common_list_smoke_n = R.drawable.common_list_smoke_n;
    public static final int common_list_vto_n = R.drawable.common_list_vto_n;
}
