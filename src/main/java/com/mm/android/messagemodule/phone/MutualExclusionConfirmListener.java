/*
 * Handles the confirm button of the mutual-exclusion dialog. It puts the wait progress dialog back
 * on the activity, then starts the SMD retry on a background thread.
 */
package com.mm.android.messagemodule.phone;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import resourceids.StringResources;

class MutualExclusionConfirmListener
        implements CommonAlertDialog.OnClickListener
{
    final MutualExclusionDialogTask dialogTask;

    MutualExclusionConfirmListener(MutualExclusionDialogTask dialogTask)
    {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which)
    {
        this.dialogTask.task.activity.showProgressDialog(this.dialogTask.task.activity.getString(StringResources.common_msg_wait), false);
        // The retry runs off the UI thread. SmdEnableRetryTask reads the activity, login handle,
        // token and params back through this listener's dialogTask field.
        new Thread(new SmdEnableRetryTask(this)).start();
    }
}
