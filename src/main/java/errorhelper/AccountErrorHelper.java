package errorhelper;

import android.app.Activity;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Tips for account errors that need more than a toast.
 */
public final class AccountErrorHelper {

    private AccountErrorHelper() {
    }

    /**
     * The cloud refuses to send more codes for now (error 2026). action says where the code was to
     * go: "GetValidCodeToPhone" or "GetValidCodeToEmail"; both get the same tip.
     */
    public static void showLimitTip(Activity activity, String action) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CommonAlertDialog.Builder(activity)
                .setMessageTitle(R.string.common_alert_hint)
                .setMessage(R.string.mobile_common_bec_user_valid_is_limit)
                .setPositiveButton(R.string.common_button_confirm, null)
                .show();
    }
}
