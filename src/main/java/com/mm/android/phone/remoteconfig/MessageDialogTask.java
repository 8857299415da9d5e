/*
 * Runnable posted through runOnUiThread that shows a non-cancelable alert with the given message
 * and a confirm button handled by MessageDialogClickListener.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class MessageDialogTask implements Runnable {
   final AlarmNetActivity activity;
   final int messageRes;
   final boolean finishOnConfirm;

   MessageDialogTask(AlarmNetActivity activity, int resId, boolean closeOnOk) {
      this.activity = activity;
      this.messageRes = resId;
      this.finishOnConfirm = closeOnOk;
   }

   public void run() {
      // Skipped when the activity is finishing; any exception from building or showing the dialog
      // is printed and dropped.
      if(!this.activity.isFinishing()) {
         try {
            (new CommonAlertDialog.Builder(this.activity)).setMessage(this.messageRes).setCancelable(false).setPositiveButton(R.string.common_confirm, new MessageDialogClickListener(this)).show();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
