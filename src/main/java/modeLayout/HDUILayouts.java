package modeLayout;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class HDUILayouts {
    private HDUILayouts() {
    }

    public static final int hd_action_bottom_sheet = R.layout.hd_action_bottom_sheet;
    public static final int hd_item_grid_action_sheet = R.layout.hd_item_grid_action_sheet;
}
