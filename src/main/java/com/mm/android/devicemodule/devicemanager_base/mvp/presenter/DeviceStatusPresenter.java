/*
 * Loads and edits a list of strings for one device, which arrives as "deviceEntity" in a Bundle or
 * an Intent. start shows a wait dialog and calls listRings with the device type and serial.
 * cfgHandler then caches the returned list in cfgList and shows it. setNames sends new values
 * through updateTargets, and on success refreshHandler calls start again. The screen therefore
 * shows the list as re-read from the model, not the params that were sent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.StringPresenter;
import app.contract.TextListView;
import app.device.task.DoorbellApi;
import app.device.task.DoorbellRelateLoader;
import app.res2.StringRes;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusPresenter<T extends TextListView, F extends DoorbellApi> extends BasePresenter<T> implements StringPresenter {

    private DeviceEntity device;
    private F model;
    private ArrayList<String> cfgList;
    /**
     * Only what 20000 counts as success. Any other code keeps the previous cfgList and shows the
     * config-failed toast.
     */
    Handler cfgHandler = new Handler() {
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000){
                cfgList = (ArrayList<String>) msg.obj;
                mView.get().showTexts(cfgList);
            } else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }
        };
    };
    /**
     * Hides the dialog and then, on success, start immediately shows it again, so the wait dialog
     * stays up until the re-read finishes.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000){
                start();
            } else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }
        }
    };
    public DeviceStatusPresenter(T view) {
        super(view);
        model = (F) new DoorbellRelateLoader();
    }

    @Override
    public void setNames(List<String> params) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // device is used unchecked, so a dispatch method must have supplied "deviceEntity" first.
        model.updateTargets(device.getSN(), params, refreshHandler);
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }
    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            device = (com.mm.android.mobilecommon.entity.cloud.DeviceEntity) data.getSerializable("deviceEntity");
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            device = (com.mm.android.mobilecommon.entity.cloud.DeviceEntity) data.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public ArrayList<String> getNames() {
        // Returns the same list object the view was given, not a copy. It is null until a load
        // succeeds.
        return cfgList;
    }
    @Override
    public void start() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        model.listRings(device.getDeviceType(), device.getSN(), cfgHandler);
    }

}
