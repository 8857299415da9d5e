package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int container = R.id.container;
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
}
