package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View of a door device's temporary password page (DeviceTempPasswordActivity).
 */
public interface TempPasswordView extends IBaseView {

    /** A password exists (shown read-only) or not (the editing layout); expired: its period has passed. */
    void showTempPassword(boolean exists, boolean expired, String password, String startTime, String endTime);

    /** A new password was set: the page reads it back. */
    void onSetTempPasswordSuccess();
}
