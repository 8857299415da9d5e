package res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int adapter_home_search_channel_result = R.layout.adapter_home_search_channel_result;
    public static final int device_module_leave_word_date = R.layout.device_module_leave_word_date;
    public static final int device_module_leave_word_info = R.layout.device_module_leave_word_info;
}
