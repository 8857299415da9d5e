package userres;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
    public static final int user_module_user_change_step_1_fragment = R.layout.user_module_user_change_step_1_fragment;
}
