package w;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Color resource ids, each the R.color entry of the same name.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int HDUIColorMWPicker = R.color.HDUIColorMWPicker;
    public static final int HDUIColorN8Picker = R.color.HDUIColorN8Picker;
    public static final int HDUIColorW = R.color.HDUIColorW;
}
