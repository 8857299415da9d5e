package playresources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes2 {
    private IdRes2() {
    }

    public static final int content = R.id.content;
}
