/*
 * Handles the confirm click of a delete-device dialog. A device is first deleted remotely on a new
 * thread through DeleteDeviceTask when getFromCloudLocal() is 1, OEM sync is required and the user
 * has a phone number. Every other device is deleted locally right away through the presenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.text.TextUtils;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import app.contract.DeviceSettingView;
import app.res2.StringRes;
import sdk.AppContext;

class DeleteDeviceClickListener implements CommonAlertDialog.OnClickListener {
    final DevicePresenter presenter;
    final Device device;

    DeleteDeviceClickListener(DevicePresenter presenter, Device device) {
        this.presenter = presenter;
        this.device = device;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int whichButton) {
        // The button index is ignored, so any click starts the delete.
        String phoneNumber = AppContext.getUserProvider().getPhoneNumber();
        if (this.device.getFromCloudLocal() == 1
                && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(phoneNumber)) {
            ((DeviceSettingView) this.presenter.getView()).showProgressDialog(StringRes.common_msg_wait, false);
            new Thread(new DeleteDeviceTask(this)).start();
        } else {
            this.presenter.stopPushAndDeleteDevice(this.device);
        }
    }
}
