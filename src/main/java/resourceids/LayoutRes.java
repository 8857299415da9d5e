/*
 * Gathers twenty-one R.layout ids, each equal to the R entry of the same name, to be inflated
 * through LayoutInflater.inflate, setContentView or a fragment's onCreateView. The class is final
 * with a private constructor, so it carries only these constants and no state. Package res2 also
 * declares a class named LayoutRes, so a file that uses both must refer to one of them by its full
 * package name.
 */
package resourceids;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    /**
     * Private to stop instantiation.
     */
    private LayoutRes() {
    }

    /**
     * Renaming or deleting a layout file removes its R field, so the matching line here stops
     * compiling, and names must be kept in step with res/layout.
     */
    public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
    public static final int message_module_activity_device_web_jump = R.layout.message_module_activity_device_web_jump;
    public static final int message_module_activity_system_message_content = R.layout.message_module_activity_system_message_content;
    public static final int message_module_apply_detail_item = R.layout.message_module_apply_detail_item;
    public static final int message_module_deposit_detail = R.layout.message_module_deposit_detail;
    public static final int message_module_deposit_detail_item = R.layout.message_module_deposit_detail_item;
    public static final int message_module_fragment_no_login = R.layout.message_module_fragment_no_login;
    /**
     * This field and the next are separate layouts with their own ids, even though one name only
     * adds a trailing 2.
     */
    public static final int message_module_fragment_personal_message = R.layout.message_module_fragment_personal_message;
    public static final int message_module_fragment_personal_message2 = R.layout.message_module_fragment_personal_message2;
    public static final int message_module_gate_detail = R.layout.message_module_gate_detail;
    public static final int message_module_history_message_layout = R.layout.message_module_history_message_layout;
    public static final int message_module_listitem_alarm_msg = R.layout.message_module_listitem_alarm_msg;
    public static final int message_module_listitem_alarm_msg_channel = R.layout.message_module_listitem_alarm_msg_channel;
    public static final int message_module_listitem_person_msg = R.layout.message_module_listitem_person_msg;
    public static final int message_module_listitem_sys_msg = R.layout.message_module_listitem_sys_msg;
    public static final int message_module_menu_alarm_cancle = R.layout.message_module_menu_alarm_cancle;
    public static final int message_module_message_alarm_fragment = R.layout.message_module_message_alarm_fragment;
    public static final int message_module_message_center_fragment_2 = R.layout.message_module_message_center_fragment_2;
    public static final int message_module_message_mailbox_fragment = R.layout.message_module_message_mailbox_fragment;
    public static final int message_module_unbind_device_detail = R.layout.message_module_unbind_device_detail;
    public static final int message_moudle_apply_permission_detail = R.layout.message_moudle_apply_permission_detail;
}
