/*
 * Handles the disconnect dialog's confirm button; when the task was built with closeOnOk, it
 * closes the activity through closeActivity, which releases resources before finishing.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class MessageDialogClickListener implements CommonAlertDialog.OnClickListener {
   final MessageDialogTask task;

   MessageDialogClickListener(MessageDialogTask task) {
      this.task = task;
   }

   public void onClick(CommonAlertDialog dialog, int which) {
      if(this.task.finishOnConfirm) {
         this.task.activity.closeActivity();
      }

   }
}
