package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class HDUIColors {
    private HDUIColors() {
    }

    public static final int HDUIColorN1Popup = R.color.HDUIColorN1Popup;
    public static final int HDUIColorN8Picker = R.color.HDUIColorN8Picker;
}
