package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Dimension resource ids, each the R.dimen entry of the same name.
 */
public final class SizeRes {
    private SizeRes() {
    }

    public static final int HDUISize_Button = R.dimen.HDUISize_Button;
}
