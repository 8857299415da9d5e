/*
 * Holds the integer ids of five layout resources, each equal to the R.layout field of the same
 * name, so HDUILayouts.x can be passed wherever R.layout.x is accepted.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class HDUILayouts {
    private HDUILayouts() {
    }

    public static final int hd_layout_multi_item = R.layout.hd_layout_multi_item;
    public static final int layout_empty_state = R.layout.layout_empty_state;
    public static final int layout_keyboard_view = R.layout.layout_keyboard_view;
    public static final int layout_recycler_keyboard_view = R.layout.layout_recycler_keyboard_view;
    public static final int view_common_dialog = R.layout.view_common_dialog;
}
