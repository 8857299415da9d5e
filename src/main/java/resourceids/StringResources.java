/*
 * Collects fifty R.string ids under their R names. Each resolves to localized text through calls
 * such as Context.getString or TextView.setText(int) and holds no text itself. Many entries, among
 * them common_cancel, common_confirm, common_save, fun_device and permission_refused_tips, repeat
 * fields of res.StringRes2, res.Strings or res2.StringRes. Each copy reads the same R field, so
 * the classes can be mixed freely.
 */
package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringResources {
    /**
     * Private and empty, because the class is only a namespace for static ids.
     */
    private StringResources() {
    }

    /**
     * Resource ids are assigned by the build and may differ in another build, so the resolved
     * text, not the id, is what may be kept beyond one app version.
     */
    public static final int alarmbox_message_cancel_alarm_failed = R.string.alarmbox_message_cancel_alarm_failed;
    public static final int alarmbox_message_cancel_alarm_success = R.string.alarmbox_message_cancel_alarm_success;
    public static final int apply_permission = R.string.apply_permission;
    public static final int apply_permission_hours = R.string.apply_permission_hours;
    public static final int apply_permission_hours_forever = R.string.apply_permission_hours_forever;
    public static final int break_msg = R.string.break_msg;
    public static final int bshare_cancel_msg = R.string.bshare_cancel_msg;
    public static final int car_normal = R.string.car_normal;
    public static final int car_trust = R.string.car_trust;
    public static final int car_untrust = R.string.car_untrust;
    public static final int cloud_device_list_refresh_fail_toast = R.string.cloud_device_list_refresh_fail_toast;
    /**
     * Same id as res.StringRes2.common_cancel and res.Strings.common_cancel.
     */
    public static final int common_cancel = R.string.common_cancel;
    /**
     * Distinct from mobile_common_confirm further down, because different R.string entries carry
     * different ids even if their text were the same.
     */
    public static final int common_confirm = R.string.common_confirm;
    /**
     * This id, common_msg_wait and common_save repeat res.StringRes2 fields of the same names with
     * identical values.
     */
    public static final int common_dev_list = R.string.common_dev_list;
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int common_save = R.string.common_save;
    public static final int deal_agreee = R.string.deal_agreee;
    public static final int deal_refuse = R.string.deal_refuse;
    public static final int deal_time_out = R.string.deal_time_out;
    public static final int deposit_success = R.string.deposit_success;
    public static final int device_brow_days = R.string.device_brow_days;
    /**
     * Same id as res.StringRes2.emap_save_failed, while emap_save_success below is declared only
     * in this class.
     */
    public static final int emap_save_failed = R.string.emap_save_failed;
    public static final int emap_save_success = R.string.emap_save_success;
    /**
     * Same id as res2.StringRes.fun_device.
     */
    public static final int fun_device = R.string.fun_device;
    public static final int message_brow_date_expire_title = R.string.message_brow_date_expire_title;
    public static final int message_brow_share_title = R.string.message_brow_share_title;
    public static final int message_cancel_brow_share_title = R.string.message_cancel_brow_share_title;
    public static final int message_format_storage_title = R.string.message_format_storage_title;
    public static final int message_logging_in = R.string.message_logging_in;
    public static final int message_mailbox = R.string.message_mailbox;
    public static final int message_message_deletefailed = R.string.message_message_deletefailed;
    public static final int message_message_emptymsg = R.string.message_message_emptymsg;
    public static final int message_message_initfailed = R.string.message_message_initfailed;
    public static final int message_message_list_newmsgandclickedupdate = R.string.message_message_list_newmsgandclickedupdate;
    public static final int message_message_videomsg = R.string.message_message_videomsg;
    public static final int message_module_personal = R.string.message_module_personal;
    public static final int message_module_system = R.string.message_module_system;
    public static final int message_msg_del_confirm = R.string.message_msg_del_confirm;
    /**
     * A separate entry from common_cancel with its own id, so changing one string's text leaves
     * the other untouched.
     */
    public static final int mobile_common_cancel = R.string.mobile_common_cancel;
    public static final int mobile_common_confirm = R.string.mobile_common_confirm;
    public static final int msg_all_read = R.string.msg_all_read;
    public static final int msg_all_read_tip = R.string.msg_all_read_tip;
    /**
     * Same id as res.StringRes2.permission_refused_tips.
     */
    public static final int permission_refused_tips = R.string.permission_refused_tips;
    public static final int permission_storage_device_message_picture_tips = R.string.permission_storage_device_message_picture_tips;
    public static final int push_detail = R.string.push_detail;
    public static final int push_message_detail_title = R.string.push_message_detail_title;
    public static final int setting_system_message = R.string.setting_system_message;
    public static final int smd_enable_failed = R.string.smd_enable_failed;
    public static final int smd_mutual_exclusion = R.string.smd_mutual_exclusion;
    public static final int unbind_msg_tips = R.string.unbind_msg_tips;
}
