/*
 * Drives a device ring-sound screen. It reads a serial number and a list of ring entries from the
 * launching Bundle or Intent, then sends three kinds of requests to a model object, each answered
 * on its own Handler. Every request shows a wait dialog first, and each handler hides it before
 * acting on the result code, where the code treats 20000 as success. stop() reads the ring list
 * and hands it to the view, while setSpeed and saveAboutedRing write values and report failures by
 * toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.device.task.AboutedRingModel;
import app.device.task.AboutedRingModelImpl;
import app.contract.PlayPresenter;
import app.contract.RingsView2;
import app.res2.StringRes;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class AboutedRingPresenter<T extends RingsView2, F extends AboutedRingModel> extends BasePresenter<T> implements PlayPresenter {

    private F model;
    private String devSN;
    private ArrayList<String> aboutedRingList;

    public AboutedRingPresenter(T view) {
        super(view);
        // The cast to F is unchecked and erased, so model is always an AboutedRingModelImpl
        // whatever F is given.
        model = (F) new AboutedRingModelImpl();
    }

    @Override
    public void setSpeed(int isOpen) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The int argument goes to the model as the sound index, and the reply arrives on
        // saveRingHandler.
        model.setSoundIndex(devSN, isOpen, saveRingHandler);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSN = bundle.getString("devSN");
            // If the keys are absent these fields become null, and later requests pass null on to
            // the model.
            aboutedRingList = bundle.getStringArrayList("aboutedRingList");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            devSN = intent.getStringExtra("devSN");
            aboutedRingList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    public void saveAboutedRing(int ring) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The whole ring list from the launch data is sent along with the chosen ring, and the
        // reply goes to saveAboutedRingHandler.
        model.setRingSound(devSN, ring, aboutedRingList, saveAboutedRingHandler);
    }

    @Override
    public void stop() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // stop() issues a read with getRingsInfo, not a write, and its reply reaches
        // getConfigHandler.
        model.getRingsInfo(devSN, getConfigHandler);
    }

    Handler getConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                // On success obj must be a List, or this raw cast throws ClassCastException.
                List speed = (List) msg.obj;
                mView.get().showRings(speed);
            } else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            }
        }
    };

    Handler saveRingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                // Only the success path hides the view's loading indicator, so it stays shown
                // after a failed save.
                mView.get().hideLoading();
            } else {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
            }
        }
    };

    Handler saveAboutedRingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Success gives no feedback beyond hiding the dialog; only a non-20000 code shows a
            // toast.
            if (msg.what != 20000) {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
            }
        }
    };

}
