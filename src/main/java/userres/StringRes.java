/*
 * Gives package userres one int constant per listed string, each equal to the app's R.string field
 * of the same name, in alphabetical order. The values are ids, so the text comes from resolving
 * them against a Context.
 */
package userres;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * String resource ids, each the R.string entry of the same name.
 */
public final class StringRes {
    private StringRes() {
    }

    /**
     * Concatenating a constant, as in "" + common_alert_hint, yields the id's digits rather than
     * the text; context.getString(common_alert_hint) returns the text for the current locale.
     */
    public static final int common_alert_hint = R.string.common_alert_hint;
    public static final int common_button_confirm = R.string.common_button_confirm;
    public static final int common_button_next_step = R.string.common_button_next_step;
    public static final int mobile_common_bec_operate_success = R.string.mobile_common_bec_operate_success;
    /**
     * common_button_confirm and mobile_common_confirm are separate resources, so editing the text
     * of one leaves the other as it was.
     */
    public static final int mobile_common_confirm = R.string.mobile_common_confirm;
    public static final int user_account_apply_export = R.string.user_account_apply_export;
    public static final int user_account_cancellation = R.string.user_account_cancellation;
    public static final int user_account_cancellation_check_failed = R.string.user_account_cancellation_check_failed;
    public static final int user_account_cancellation_confirm = R.string.user_account_cancellation_confirm;
    public static final int user_account_info_bind_account_success = R.string.user_account_info_bind_account_success;
    public static final int user_account_info_bind_email_address = R.string.user_account_info_bind_email_address;
    public static final int user_account_info_bind_phone_number = R.string.user_account_info_bind_phone_number;
    public static final int user_account_info_change_account = R.string.user_account_info_change_account;
    public static final int user_account_info_change_account_success = R.string.user_account_info_change_account_success;
    public static final int user_account_info_unbind_account_success = R.string.user_account_info_unbind_account_success;
    public static final int user_account_info_verify_email_address = R.string.user_account_info_verify_email_address;
    public static final int user_account_info_verify_phone_number = R.string.user_account_info_verify_phone_number;
    public static final int user_verify_valid_code_operation_time_out = R.string.user_verify_valid_code_operation_time_out;
    /**
     * The email and phone variants are two entries; which one is shown is decided by the caller,
     * not here.
     */
    public static final int user_verify_valid_code_valid_code_sent_to_email_address = R.string.user_verify_valid_code_valid_code_sent_to_email_address;
    public static final int user_verify_valid_code_valid_code_sent_to_phone_number = R.string.user_verify_valid_code_valid_code_sent_to_phone_number;
}
