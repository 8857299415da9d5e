package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Animation resource ids, each the R.anim entry of the same name.
 */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int alpha_on = R.anim.alpha_on;
    public static final int alpha_over = R.anim.alpha_over;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
}
