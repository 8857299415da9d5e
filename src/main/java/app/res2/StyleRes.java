package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Style resource ids, each the R.style entry of the same name.
 */
public final class StyleRes {
    private StyleRes() {
    }

    public static final int BottomDialogTheme = R.style.BottomDialogTheme;
    public static final int DeviceListBottomDialogTheme = R.style.DeviceListBottomDialogTheme;
}
