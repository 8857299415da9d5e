package w;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes2 {
    private IdRes2() {
    }

    public static final int bp_view = R.id.bp_view;
    public static final int iv_fail = R.id.iv_fail;
    public static final int iv_success = R.id.iv_success;
}
