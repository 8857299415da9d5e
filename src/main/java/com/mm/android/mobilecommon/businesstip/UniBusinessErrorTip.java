package com.mm.android.mobilecommon.businesstip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Turns the error of a business call into the text shown to the user: the server's own
 * description when it gave one, else the message of the error code, else the caller's default
 * (the first id of defaultResIds), else a general failure message.
 */
public class UniBusinessErrorTip {

    /** Login expired or refused. */
    private static final int CODE_TOKEN_INVALID = 2027;

    public static String getErrorTip(BusinessException e, Context context, int... defaultResIds) {
        if (e != null && !TextUtils.isEmpty(e.errorDescription)) {
            return e.errorDescription;
        }
        return getErrorTip(e == null ? 1 : e.errorCode, context, defaultResIds);
    }

    public static String getErrorTip(int errorCode, Context context, int... defaultResIds) {
        if (context == null) {
            return "";
        }
        int resId = codeTip(errorCode);
        if (resId == 0 && !isNetworkConnected(context)) {
            resId = R.string.mobile_common_bec_common_network_unusual;
        }
        if (resId == 0 && defaultResIds != null && defaultResIds.length > 0 && defaultResIds[0] != 0) {
            resId = defaultResIds[0];
        }
        if (resId == 0) {
            resId = R.string.mobile_common_bec_common_failed_tip;
        }
        return context.getString(resId);
    }

    /** The string id of the message for an error code (a general failure message when unknown). */
    public static int getErrorTipInt(int errorCode) {
        int resId = codeTip(errorCode);
        return resId != 0 ? resId : R.string.mobile_common_bec_common_failed_tip;
    }

    private static int codeTip(int errorCode) {
        if (errorCode == CODE_TOKEN_INVALID) {
            return R.string.user_login_token_invalid;
        }
        return 0;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
