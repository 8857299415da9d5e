/*
 * Runs on the UI thread with the remote delete result. On true it deletes the device locally
 * through the presenter and clears its login mode; on false it shows the delete-failed toast. In
 * both cases it then hides the progress dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;

import app.contract.DeviceSettingView;
import app.res2.StringRes;

class DeleteResultRunnable implements Runnable {
    final DeleteDeviceTask task;
    final boolean deleted;

    DeleteResultRunnable(DeleteDeviceTask task, boolean deleted) {
        this.task = task;
        this.deleted = deleted;
    }

    @Override
    public void run() {
        if (this.deleted) {
            this.task.listener.presenter.stopPushAndDeleteDevice(this.task.listener.device);
            DeviceManager.instance().clearLoginMode(this.task.listener.device.getId());
        } else {
            ((DeviceSettingView) this.task.listener.presenter.getView()).showToastInfo(StringRes.play_module_delete_failed, Toast.LENGTH_SHORT);
        }

        ((DeviceSettingView) this.task.listener.presenter.getView()).hideProgressDialog();
    }
}
