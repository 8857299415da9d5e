package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int title_manage_back_btn = R.drawable.title_manage_back_btn;
}
