/*
 * Runs on the UI thread after SmdEnableTask finds a mutual exclusion on the device. It shows a
 * confirm/cancel alert and keeps the login handle and push token so that the confirm path can
 * retry without looking them up again.
 */
package com.mm.android.messagemodule.phone;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginHandle;

import resourceids.StringResources;

class MutualExclusionDialogTask
        implements Runnable
{
    final SmdEnableTask task;
    final LoginHandle handle;
    final String token;

    MutualExclusionDialogTask(SmdEnableTask task, LoginHandle handle, String token)
    {
        this.task = task;
        this.handle = handle;
        this.token = token;
    }

    @Override
    public void run()
    {
        // Cancel has a null listener, so it only closes the alert. SmdEnableTask already hid the
        // progress dialog, so nothing further happens on that path.
        new CommonAlertDialog.Builder(this.task.activity).setMessage(StringResources.smd_mutual_exclusion)
                .setPositiveButton(StringResources.common_confirm, new MutualExclusionConfirmListener(this))
                .setNegativeButton(StringResources.common_cancel, null).show();
    }
}
