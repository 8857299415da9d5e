package w;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class ArcPartController {
    private ArcPartController() {
    }

    public static final int hd_button_bg_selector = R.drawable.hd_button_bg_selector;
    public static final int hd_button_sub2_bg_selector = R.drawable.hd_button_sub2_bg_selector;
    public static final int hd_button_sub_bg_selector = R.drawable.hd_button_sub_bg_selector;
}
