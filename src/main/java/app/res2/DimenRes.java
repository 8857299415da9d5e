package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Dimension resource ids, each the R.dimen entry of the same name.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int control_view_padding = R.dimen.control_view_padding;
    public static final int dp12 = R.dimen.dp12;
    public static final int dp4 = R.dimen.dp4;
    public static final int dp8 = R.dimen.dp8;
    public static final int dp_75 = R.dimen.dp_75;
}
