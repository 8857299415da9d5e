/*
 * Holds animation resource ids as int constants, each copied from the R.anim entry of the same
 * name, with the fields kept in name order. Because each field names its R entry directly,
 * renaming or removing that animation stops this class from compiling.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Animation resource ids, each the R.anim entry of the same name.
 */
public final class AnimRes {
    /**
     * The private constructor leaves the class usable only through its static fields.
     */
    private AnimRes() {
    }

    public static final int down_to_up = R.anim.down_to_up;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
    public static final int up_to_hide = R.anim.up_to_hide;
    public static final int user_module_slide_in_right = R.anim.user_module_slide_in_right;
    public static final int user_module_slide_left_back_in = R.anim.user_module_slide_left_back_in;
    public static final int user_module_slide_out_left = R.anim.user_module_slide_out_left;
    public static final int user_module_slide_right_back_out = R.anim.user_module_slide_right_back_out;
}
