package com.mm.android.devicemodule.devicemanager_phone.p_home;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Implements CommonAlertDialog.OnClickListener and declares no members of its own: each subclass
 * gives onClick.
 */
abstract class DialogClickListener implements CommonAlertDialog.OnClickListener {
}
