/*
 * Runnable that shows a non-cancelable error alert over AlarmMotionActivity; showErrorDialog posts
 * it with runOnUiThread. It does nothing if the activity is already finishing, and its confirm
 * button goes to DialogClickListener, which reads activity and finishOnConfirm from this task.
 */
package com.mm.android.phone.remoteconfig.alarmmotion;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.phone.remoteconfig.AlarmMotionActivity;

public class ErrorDialogTask implements Runnable
{
    final AlarmMotionActivity activity;
    
    final int messageRes;
    
    final boolean finishOnConfirm;
    
    public ErrorDialogTask(AlarmMotionActivity a, int message, boolean f)
    {
        activity = a;
        messageRes = message;
        finishOnConfirm = f;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing())
        {
            return;
        }
        // Exceptions while building or showing the dialog are printed and swallowed, so the screen
        // stays as it was.
        try
        {
            new CommonAlertDialog.Builder(activity)
            .setMessage(messageRes)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new DialogClickListener(this))
            .show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
