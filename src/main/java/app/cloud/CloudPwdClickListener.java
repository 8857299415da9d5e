/*
 * Routes taps on the password dialog's forget-password, cancel and confirm views to the matching
 * PasswordDialogCallback method.
 */
package app.cloud;

import android.view.View;

import com.mm.android.mobilecommon.R;

import password.PasswordDialogCallback;
import helper.ActivityHelper;

public class CloudPwdClickListener implements View.OnClickListener {

    private PasswordDialogCallback listener;

    public CloudPwdClickListener(PasswordDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // When ActivityHelper.isFastDoubleClick() returns true the tap is dropped before any
        // callback runs, so a quick second tap does not fire one again.
        if (ActivityHelper.isFastDoubleClick()) {
            return;
        }
        // A view with any other id falls through every branch and calls nothing.
        int viewId = view.getId();
        if (viewId == R.id.cloud_pwd_forget) {
            listener.onForgetPassword();

        }  else if (viewId == R.id.pwd_cancel_btn) {
            listener.onCancel();

        } else if (viewId == R.id.pwd_confirm_btn) {
            listener.onConfirm();
        }
    }

}
