/*
 * Fetches a list of configuration strings for one device serial and displays them. The serial
 * comes from "devSN" in a Bundle or an Intent, and start reads it, so one of the dispatch methods
 * must run first. start shows a wait dialog and asks the DoorbellNameLoader for names with the
 * argument 6. cfgHandler then closes the dialog and shows either the returned list or a failure
 * toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ActionPresenter2;
import app.contract.StringListView;
import app.device.task.DoorbellNameApi;
import app.device.task.DoorbellNameLoader;
import app.res2.StringRes;

import java.util.ArrayList;

public class DeviceCfgPresenter<T extends StringListView, F extends DoorbellNameApi> extends BasePresenter<T> implements ActionPresenter2 {
    private String devSn;
    private F model;
    private ArrayList<String> cfgList;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the presenter. Only what 20000 is treated as success, and obj is then cached in
     * cfgList.
     */
    Handler cfgHandler = new Handler() {
        public void handleMessage(Message msg) {
            ((StringListView) DeviceCfgPresenter.this.mView.get()).hideProgressDialog();
            if (msg.what == 20000) {
                DeviceCfgPresenter.this.cfgList = (ArrayList) msg.obj;
                ((StringListView) DeviceCfgPresenter.this.mView.get()).showStrings(DeviceCfgPresenter.this.cfgList);
            } else {
                ((StringListView) DeviceCfgPresenter.this.mView.get()).showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }

        }
    };

    public DeviceCfgPresenter(T view) {
        super(view);
        // The cast is unchecked, so the model is always DoorbellNameLoader whatever F is declared
        // as.
        this.model = (F) new DoorbellNameLoader();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            this.devSn = bundle.getString("devSN");
        }

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            this.devSn = intent.getStringExtra("devSN");
        }

    }

    @Override
    public void start() {
        this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        this.model.loadNames(6, this.devSn, this.cfgHandler);
    }
}
