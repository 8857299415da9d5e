package helper;

import android.content.Context;

import com.mm.android.mobilecommon.R;

/**
 * Turns a result code into the message shown to the user. The codes are the app's own results
 * (20001..20004, and the playback's record query status 8001), or the device SDK's error codes
 * (0x80000000 | n).
 */
public final class ErrorMessages {

    /** The app's result codes. */
    public static final int DATA_ERROR = 20001;
    public static final int REQUEST_TIMEOUT = 20002;
    public static final int GET_CONFIG_FAILED = 20003;
    public static final int SAVE_CONFIG_FAILED = 20004;
    /** The playback's record query found no record in the day asked for. */
    public static final int NO_RECORD = 8001;

    /** Device SDK error codes. */
    private static final int NET_NETWORK_ERROR = 0x80000002;
    private static final int NET_RETURN_DATA_ERROR = 0x80000015;
    private static final int NET_NO_RIGHT = 0x80000019;
    private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    private static final int NET_LOGIN_ERROR_USER = 0x80000065;
    private static final int NET_LOGIN_ERROR_TIMEOUT = 0x80000066;
    private static final int NET_LOGIN_ERROR_LOCKED = 0x80000068;

    private ErrorMessages() {
    }

    public static String getMessage(int code, Context context) {
        return context.getString(messageId(code, R.string.common_msg_unknow_error));
    }

    /** Like getMessage, for a failed talk (two-way audio) request. */
    public static String getTalkErrorMessage(int code, Context context) {
        return context.getString(messageId(code, R.string.preview_talk_failed));
    }

    private static int messageId(int code, int otherwise) {
        switch (code) {
            case DATA_ERROR:
            case NET_RETURN_DATA_ERROR:
                return R.string.common_msg_return_data_error;
            case REQUEST_TIMEOUT:
            case NET_LOGIN_ERROR_TIMEOUT:
                return R.string.common_msg_request_timeout;
            case GET_CONFIG_FAILED:
                return R.string.common_msg_get_cfg_failed;
            case SAVE_CONFIG_FAILED:
                return R.string.common_msg_save_cfg_failed;
            case NO_RECORD:
                return R.string.play_module_media_play_no_record_here;
            case NET_NETWORK_ERROR:
                return R.string.common_msg_connect_timeout;
            case NET_NO_RIGHT:
                return R.string.common_msg_no_permission;
            case NET_LOGIN_ERROR_PASSWORD:
                return R.string.common_msg_pwd_modify_pwd_error;
            case NET_LOGIN_ERROR_USER:
                return R.string.common_msg_pwd_modify_login_error;
            case NET_LOGIN_ERROR_LOCKED:
                return R.string.login_user_locked;
            default:
                return otherwise;
        }
    }
}
