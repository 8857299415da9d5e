/*
 * Handles the confirm button of the error dialog: when the owning ErrorDialogTask has
 * finishActivity set, it closes the activity through closeActivity, and otherwise it does nothing.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogClickListener implements CommonAlertDialog.OnClickListener {
    final ErrorDialogTask errorDialogTask;

    DialogClickListener(ErrorDialogTask errorDialogTask) {
        this.errorDialogTask = errorDialogTask;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        ErrorDialogTask errorDialogTask = this.errorDialogTask;
        if (errorDialogTask.finishActivity) {
            errorDialogTask.activity.closeActivity();
        }
    }
}
