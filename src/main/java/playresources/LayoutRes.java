package playresources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int common_fragment_layout = R.layout.common_fragment_layout;
}
