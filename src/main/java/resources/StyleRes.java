package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Style resource ids, each the R.style entry of the same name.
 */
public final class StyleRes {
    private StyleRes() {
    }

    public static final int animate_dialog = R.style.animate_dialog;
}
