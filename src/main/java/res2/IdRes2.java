/*
 * Mirrors seventeen R.id view ids under their R names, each holding the same value as its R field,
 * for use with findViewById or similar lookups.
 */
package res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes2 {
    /**
     * Private so no instance is ever made.
     */
    private IdRes2() {
    }

    public static final int date = R.id.date;
    public static final int handle = R.id.handle;
    public static final int item_container = R.id.item_container;
    public static final int iv_delete = R.id.iv_delete;
    public static final int iv_icon = R.id.iv_icon;
    public static final int line = R.id.line;
    public static final int ll_root = R.id.ll_root;
    /**
     * Distinct from res.Ids.rootView, because root_view and rootView are separate R.id entries and
     * so carry different ids.
     */
    public static final int root_view = R.id.root_view;
    public static final int rtv_delete_all = R.id.rtv_delete_all;
    public static final int rv_search_result = R.id.rv_search_result;
    public static final int src_img_iv = R.id.src_img_iv;
    public static final int text = R.id.text;
    public static final int time_tv = R.id.time_tv;
    public static final int tv_text = R.id.tv_text;
    public static final int tv_text_extra_channel = R.id.tv_text_extra_channel;
    public static final int tv_text_extra_device = R.id.tv_text_extra_device;
    public static final int tv_type = R.id.tv_type;
}
