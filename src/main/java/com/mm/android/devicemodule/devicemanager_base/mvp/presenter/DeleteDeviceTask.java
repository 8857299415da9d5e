/*
 * Runs the remote delete request for the listener's device on a background thread, keyed by the
 * presenter's encrypted device key with a 15000 ms timeout. It hands the outcome to the UI thread:
 * DeleteResultRunnable gets the boolean result, and DeleteFailureRunnable runs when a
 * BusinessException is thrown.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.DeviceSettingView;
import sdk.AppContext;

class DeleteDeviceTask implements Runnable {
    final DeleteDeviceClickListener listener;

    DeleteDeviceTask(DeleteDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            boolean result = AppContext.getDeviceService().setDeviceStreamType(listener.presenter.buildEncryptedDeviceKey(this.listener.device), 15000);
            LogHelper.d("blue", " delete result = " + result, null);
            ((DeviceSettingView) this.listener.presenter.getView()).getActivity().runOnUiThread(new DeleteResultRunnable(this, result));
        } catch (BusinessException e) {
            e.printStackTrace();
            ((DeviceSettingView) this.listener.presenter.getView()).getActivity().runOnUiThread(new DeleteFailureRunnable(this));
        }

    }
}
