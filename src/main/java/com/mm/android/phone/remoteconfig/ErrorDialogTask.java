/*
 * Shows a non-cancelable alert with the given message and a confirm button wired to
 * DialogClickListener, and is posted to the UI thread by showErrorDialog. It skips the dialog once
 * the activity is finishing, and any exception from building or showing it is printed rather than
 * thrown.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ErrorDialogTask implements Runnable {

    final int messageId;
    /**
     * Read by DialogClickListener to decide whether confirming also closes the activity.
     */
    final boolean finishActivity;
    final AlarmIpcOutsideActivity activity;

    ErrorDialogTask(AlarmIpcOutsideActivity activity, int resId, boolean exitActivityAfterDisconnect) {
        this.activity = activity;
        this.messageId = resId;
        this.finishActivity = exitActivityAfterDisconnect;
    }

    @Override
    public void run() {
        if (this.activity.isFinishing()) {
            return;
        }
        try {
            new CommonAlertDialog.Builder(this.activity).setMessage(this.messageId).setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new DialogClickListener(this)).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
