package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int btn_create_new_area = R.id.btn_create_new_area;
    public static final int dbtv_arming_authority = R.id.dbtv_arming_authority;
    public static final int dbtv_disarm_authority = R.id.dbtv_disarm_authority;
    public static final int ll_room = R.id.ll_room;
    public static final int rv_room = R.id.rv_room;
    public static final int title = R.id.title;
}
