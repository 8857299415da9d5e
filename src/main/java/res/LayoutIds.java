package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int actvity_arming_authority = R.layout.actvity_arming_authority;
    public static final int adapter_arming_authority = R.layout.adapter_arming_authority;
}
