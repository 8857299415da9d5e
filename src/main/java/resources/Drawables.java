package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class Drawables {
    private Drawables() {
    }

    public static final int common_nav_cancelall_n = R.drawable.common_nav_cancelall_n;
    public static final int common_nav_selectall_n = R.drawable.common_nav_selectall_n;
    public static final int mobile_common_title_back = R.drawable.mobile_common_title_back;
    public static final int title_back_btn_s = R.drawable.title_back_btn_s;
}
