package userres;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int me_softkey_choice_h = R.drawable.me_softkey_choice_h;
    public static final int me_softkey_choice_n = R.drawable.me_softkey_choice_n;
    public static final int user_module_title_back = R.drawable.user_module_title_back;
}
