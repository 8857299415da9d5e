package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Attribute resource ids, each the R.attr entry of the same name.
 */
public final class AttrRes {
    private AttrRes() {
    }

    public static final int hdSelectLayoutStyle = R.attr.hdSelectLayoutStyle;
}
