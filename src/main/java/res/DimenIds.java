package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Dimension resource ids, each the R.dimen entry of the same name.
 */
public final class DimenIds {
    private DimenIds() {
    }

    public static final int common_menu_height = R.dimen.common_menu_height;
    public static final int common_title_height_44dp = R.dimen.common_title_height_44dp;
    public static final int playback_controlbar_height = R.dimen.playback_controlbar_height;
}
