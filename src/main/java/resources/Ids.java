/*
 * Each field copies the R.id entry of its own name, so a view id renamed or removed in the layouts
 * makes this class fail to compile.
 */
package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class Ids {
    /**
     * Private and empty, so the class is never instantiated.
     */
    private Ids() {
    }

    public static final int list = R.id.list;
    public static final int rl_reset = R.id.rl_reset;
    public static final int title = R.id.title;
    public static final int title_center = R.id.title_center;
    public static final int title_layout = R.id.title_layout;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
    public static final int tv_end_time = R.id.tv_end_time;
    public static final int tv_start_time = R.id.tv_start_time;
}
