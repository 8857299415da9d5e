/*
 * Reads and writes one numeric device setting for a CountView. The serial arrives through
 * dispatchBundleData or dispatchIntentData. onTaskStart reads the value through the model, and
 * runTask writes a chosen position; both run behind a wait dialog that the matching Handler hides.
 * Both handlers return early if the view reference is gone.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.contract.CountView;
import app.contract.TaskPresenter;
import app.device.task.DeviceSettingsModel;
import app.device.task.DeviceSettingsModelImpl;
import app.res2.StringRes;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceSettingsPresenter<T extends CountView, F extends DeviceSettingsModel> extends BasePresenter<T> implements TaskPresenter {

    private F model;
    private String devSN;

    public DeviceSettingsPresenter(T view) {
        super(view);
        // The model is always a DeviceSettingsModelImpl, whatever F is given.
        model = (F) new DeviceSettingsModelImpl();
    }

    @Override
    public void onTaskStart() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        model.getConfig(devSN, getConfigHandler);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSN = bundle.getString("devSN");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            devSN = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void runTask(int position) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The list position is written as the setting value, and the reply goes to
        // saveConfigHandler.
        model.setConfig(devSN, position, saveConfigHandler);
    }

    Handler getConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mView.get() == null) return;
            mView.get().hideProgressDialog();
            // The read reply carries the value in msg.what, with -1 meaning failure; for example,
            // what == 3 calls showTotal(3), so a stored value of -1 cannot be shown.
            if (msg.what == -1) {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            } else {
                mView.get().showTotal(msg.what);
            }
        }
    };

    Handler saveConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mView.get() == null) return;
            mView.get().hideProgressDialog();
            // The write reply uses 20000 as its success code, and only success also calls
            // onLoaded.
            if (msg.what == 20000) {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                mView.get().onLoaded();
            } else {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
            }
        }
    };

}
