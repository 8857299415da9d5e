/*
 * Confirm-button handler for the dialog built by ErrorDialogTask: when that task carries
 * finishOnConfirm, pressing confirm closes the activity through closeActivity; otherwise the click
 * does nothing here.
 */
package com.mm.android.phone.remoteconfig.alarmmotion;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogClickListener implements CommonAlertDialog.OnClickListener
{
    final ErrorDialogTask task;
    
    DialogClickListener(ErrorDialogTask t)
    {
        task = t;
    }
    
    @Override
    public void onClick(CommonAlertDialog dialog, int buttonID)
    {
        if (task.finishOnConfirm)
        {
            task.activity.closeActivity();
        }
    }
}
