/*
 * Runs on the UI thread after the remote delete threw; shows the delete-failed toast and closes
 * the progress dialog that DeleteDeviceClickListener opened.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;

import app.contract.DeviceSettingView;
import app.res2.StringRes;

class DeleteFailureRunnable implements Runnable {
    final DeleteDeviceTask task;

    DeleteFailureRunnable(DeleteDeviceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ((DeviceSettingView) this.task.listener.presenter.getView()).showToastInfo(StringRes.play_module_delete_failed, Toast.LENGTH_SHORT);
        ((DeviceSettingView) this.task.listener.presenter.getView()).hideProgressDialog();
    }
}
