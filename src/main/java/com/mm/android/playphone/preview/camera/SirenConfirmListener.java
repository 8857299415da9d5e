/*
 * Carries a window index and enable flag from the preview fragment's confirmation dialog and, on
 * confirm, posts a SirenConfirmTask to the host activity's UI thread.
 */
package com.mm.android.playphone.preview.camera;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class SirenConfirmListener implements CommonAlertDialog.OnClickListener {

    final PreviewFragment fragment;

    final int index;

    final boolean enabled;

    SirenConfirmListener(PreviewFragment fragment, int index, boolean enabled) {
        this.fragment = fragment;
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
        fragment.getActivity().runOnUiThread(new SirenConfirmTask(this));
    }
}
