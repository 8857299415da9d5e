package o8;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int play_preview_center_control = R.layout.play_preview_center_control;
    public static final int play_preview_center_lite_control = R.layout.play_preview_center_lite_control;
}
