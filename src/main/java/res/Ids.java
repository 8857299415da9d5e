/*
 * Mirrors nineteen R.id view ids under their R names, each holding the same value as its R field.
 * They serve lookups such as findViewById, which returns null when the searched view tree has no
 * view carrying that id.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class Ids {
    private Ids() {
    }

    public static final int cancelTv = R.id.cancelTv;
    public static final int common_alertdialog_cancel = R.id.common_alertdialog_cancel;
    public static final int common_alertdialog_confirm = R.id.common_alertdialog_confirm;
    public static final int deviceIp = R.id.deviceIp;
    public static final int deviceSn = R.id.deviceSn;
    public static final int deviceType = R.id.deviceType;
    public static final int device_share_more_icon = R.id.device_share_more_icon;
    public static final int device_share_to_user_name_tv = R.id.device_share_to_user_name_tv;
    public static final int device_share_to_user_time_tv = R.id.device_share_to_user_time_tv;
    public static final int dhcpTv = R.id.dhcpTv;
    public static final int imageIv = R.id.imageIv;
    public static final int msg = R.id.msg;
    public static final int msgTv = R.id.msgTv;
    public static final int rootView = R.id.rootView;
    public static final int selectImg = R.id.selectImg;
    public static final int settingTv = R.id.settingTv;
    public static final int statusTv = R.id.statusTv;
    /**
     * Holds the same value as res.ViewIds.title and resourceids.IdRes.title, since all three read
     * R.id.title.
     */
    public static final int title = R.id.title;
    public static final int titleTv = R.id.titleTv;
}
