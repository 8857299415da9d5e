package w6;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int rtv_relate_platform = R.id.rtv_relate_platform;
    public static final int start_upgrade_btn = R.id.start_upgrade_btn;
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int user_experience_checkbox = R.id.user_experience_checkbox;
}
