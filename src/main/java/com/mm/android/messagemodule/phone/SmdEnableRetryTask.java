/*
 * Retries SMD on a background thread after the user confirms the mutual-exclusion dialog. It
 * enables SMD on the saved login handle and subscribes push on success. On failure it hides the
 * progress dialog and toasts a failure.
 */
package com.mm.android.messagemodule.phone;

import resourceids.StringResources;

class SmdEnableRetryTask
        implements Runnable
{
    final MutualExclusionConfirmListener listener;

    SmdEnableRetryTask(MutualExclusionConfirmListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Every value comes through the chain listener → dialogTask → task. None of them is looked
        // up again.
        MutualExclusionDialogTask dialogTask = this.listener.dialogTask;
        if (dialogTask.task.activity.enableSmd(dialogTask.handle.handle)) {
            dialogTask.task.activity.subscribePush(dialogTask.handle.handle, dialogTask.token, dialogTask.task.params);
        } else {
            dialogTask.task.activity.hideProgressDialog();
            dialogTask.task.activity.showToastInfo(StringResources.smd_enable_failed, 0);
        }
    }
}
