package userres;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Animation resource ids, each the R.anim entry of the same name.
 */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int user_module_slide_in_right = R.anim.user_module_slide_in_right;
    public static final int user_module_slide_left_back_in = R.anim.user_module_slide_left_back_in;
    public static final int user_module_slide_out_left = R.anim.user_module_slide_out_left;
    public static final int user_module_slide_right_back_out = R.anim.user_module_slide_right_back_out;
}
