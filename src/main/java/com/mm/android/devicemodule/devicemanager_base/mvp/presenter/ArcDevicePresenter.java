/*
 * Presenter that asks the device task model for arc device info and turns the handler's reply into
 * view calls. The constructor creates the model, and loadDevice hands it a request plus a handler.
 * When the handler runs, it hides the progress dialog first and then does one of three things: it
 * shows the info on success, reports an error for arg1 code 3009, or otherwise shows the loading
 * state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.ArcDeviceInfoView;
import app.device.task.ArcDeviceApi;
import app.device.task.DeviceInfoTaskImpl;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ArcDevicePresenter<T extends ArcDeviceInfoView, M extends ArcDeviceApi> extends BasePresenter<T> implements app.contract.ArcDevicePresenter {

    private Context context;
    private M model;

    public ArcDevicePresenter(Context context, T view) {
        super(view);
        this.context = context;
        this.model = (M) new DeviceInfoTaskImpl();
    }

    @Override
    public void loadDevice(ArcDeviceReq arcDeviceReq) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A what of 1 is the success case, and msg.obj is cast to ArcDeviceInfo; any other
                // what falls through to the arg1 check.
                if (msg.what == 1) {
                    mView.get().showDeviceInfo((ArcDeviceInfo) msg.obj);
                } else if (msg.arg1 == 3009) {
                    mView.get().onDeviceInfoError();
                } else {
                    mView.get().showDeviceInfoLoading();
                }
            }
        };
        this.model.queryArcDevice(arcDeviceReq, handler);
    }
}
