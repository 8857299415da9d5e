/*
 * Background job for PushConfigActivity that subscribes the device for push. When push is being
 * enabled on a device with at most one channel, SMD is enabled first. The job stops, hiding the
 * progress dialog, if there is no push token or the login handle is 0. If SMD is supported and the
 * device reports a mutual exclusion, the job does not change anything. Instead it posts
 * MutualExclusionDialogTask to the UI thread, which can resume the work through
 * SmdEnableRetryTask.
 */
package com.mm.android.messagemodule.phone;

import android.text.TextUtils;

import com.mm.android.mobilecommon.login.LoginHandle;

import resourceids.StringResources;

import java.util.HashMap;

import sdk.AppContext;

class SmdEnableTask implements Runnable
{
    final PushConfigActivity activity;
    final boolean enabled;
    final HashMap params;

    SmdEnableTask(PushConfigActivity activity, boolean enabled, HashMap params)
    {
        this.activity = activity;
        this.enabled = enabled;
        this.params = params;
    }

    @Override
    public void run()
    {
        String token = AppContext.getMessageProvider().getPushToken(this.activity);
        if (TextUtils.isEmpty(token)) {
            this.activity.hideProgressDialog();
            return;
        }
        LoginHandle loginHandle = this.activity.getLoginHandle();
        // A handle of 0 is treated as no login, so nothing is sent to the device.
        if (loginHandle.handle == 0L)
        {
            this.activity.hideProgressDialog();
            return;
        }
        // For example, enabled with 1 channel takes the SMD path. Enabled with 4 channels, or
        // enabled false, subscribes directly. On the SMD path, if isSmdSupported is false,
        // enableSmd is still called and handled the same way as the no-conflict case.
        if ((this.enabled) && (this.activity.device.getChannelCount() <= 1))
        {
            if (this.activity.isSmdSupported(loginHandle.handle)) {
                if (this.activity.hasMutualExclusion(loginHandle.handle))
                {
                    // The progress dialog is hidden before the dialog is posted.
                    // MutualExclusionConfirmListener shows it again if the user confirms.
                    this.activity.hideProgressDialog();
                    this.activity.runOnUiThread(new MutualExclusionDialogTask(this, loginHandle, token));
                }
                else if (this.activity.enableSmd(loginHandle.handle))
                {
                    this.activity.subscribePush(loginHandle.handle, token, this.params);
                }
                else
                {
                    this.activity.hideProgressDialog();
                    this.activity.showToastInfo(StringResources.smd_enable_failed, 0);
                }
            }
            else if (this.activity.enableSmd(loginHandle.handle))
            {
                this.activity.subscribePush(loginHandle.handle, token, this.params);
            }
            else
            {
                this.activity.hideProgressDialog();
                this.activity.showToastInfo(StringResources.smd_enable_failed, 0);
            }
        }
        else
        {
            this.activity.subscribePush(loginHandle.handle, token, this.params);
        }
    }
}
