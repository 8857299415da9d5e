package w;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class HDUILayouts {
    private HDUILayouts() {
    }

    public static final int layout_level_progress = R.layout.layout_level_progress;
}
