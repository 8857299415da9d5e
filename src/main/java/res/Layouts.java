package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int nvr_unbind_dialog = R.layout.nvr_unbind_dialog;
    public static final int nvr_uninitial_dialog = R.layout.nvr_uninitial_dialog;
}
