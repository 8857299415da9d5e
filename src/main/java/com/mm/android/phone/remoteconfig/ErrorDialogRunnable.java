/*
 * Shows a non-cancelable alert with one confirm button for a ModifyPasswordActivity. It is meant
 * to run via runOnUiThread, and when finishOnConfirm is set, confirming closes the page through
 * exitPage.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ErrorDialogRunnable implements Runnable {
	final ModifyPasswordActivity activity;
	final int messageId;
	final boolean finishOnConfirm;

	ErrorDialogRunnable(ModifyPasswordActivity activity, int messageId, boolean finishOnConfirm) {
		this.activity = activity;
		this.messageId = messageId;
		this.finishOnConfirm = finishOnConfirm;
	}

	@Override
	public void run() {
		// Skips the dialog for an activity that is already closing; any exception while building
		// or showing it is printed and swallowed.
		if (activity.isFinishing()) {
			return;
		}

		try {
			new CommonAlertDialog.Builder(activity).setMessage(messageId).setCancelable(false)
					.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							if (finishOnConfirm) {
								activity.exitPage();
							}
						}
					}).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
