package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int activity_schedule_detect_time_setting = R.layout.activity_schedule_detect_time_setting;
    public static final int device_module_common_list = R.layout.device_module_common_list;
}
