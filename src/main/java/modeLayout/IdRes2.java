package modeLayout;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes2 {
    private IdRes2() {
    }

    public static final int hd_popup_item_icon = R.id.hd_popup_item_icon;
    public static final int hd_popup_item_name = R.id.hd_popup_item_name;
    public static final int item_container = R.id.item_container;
    public static final int iv_icon = R.id.iv_icon;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_title = R.id.tv_title;
}
