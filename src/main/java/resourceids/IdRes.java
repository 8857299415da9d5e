/*
 * Mirrors ten R.id view ids under their R names, which findViewById resolves to views within a
 * layout that declares them.
 */
package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes {
    /**
     * Private, so the class has no instances.
     */
    private IdRes() {
    }

    public static final int dissmiss = R.id.dissmiss;
    public static final int error_tip_iv = R.id.error_tip_iv;
    public static final int error_tip_tv = R.id.error_tip_tv;
    public static final int list_view = R.id.list_view;
    public static final int null_message_lv = R.id.null_message_lv;
    public static final int refresh_layout = R.id.refresh_layout;
    /**
     * Same value as res.Ids.title and res.ViewIds.title, all read from R.id.title.
     */
    public static final int title = R.id.title;
    public static final int tv_login_button = R.id.tv_login_button;
    public static final int unknow_message_num = R.id.unknow_message_num;
    public static final int unknow_new_layout = R.id.unknow_new_layout;
}
