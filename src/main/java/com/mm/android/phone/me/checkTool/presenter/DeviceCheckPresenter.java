/*
 * Asks the device model to check a serial number and turns the reply into one view call.
 * checkSerialNo shows a wait dialog and hands the model a handler. On what 1 the handler shows the
 * relate code carried in msg.obj; otherwise it picks a failure view by the code in arg1.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import contract.DeviceCheckPresenterApi;
import contract.DeviceCheckView;

import model.CheckModelApi;
import model.DeviceModel;

public class DeviceCheckPresenter<T extends DeviceCheckView> extends BasePresenter<T> implements DeviceCheckPresenterApi {

    private CheckModelApi model;

    private Context context;

    public DeviceCheckPresenter(T mView, Context context) {
        super(mView);
        this.model = new DeviceModel();
        this.context = context;
    }

    @Override
    public void checkSerialNo(String sn) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The view may be gone by the time the reply arrives, and then nothing is shown.
                if (mView != null && mView.get() != null) {
                    mView.get().hideProgressDialog();
                    if(msg.what == 1){
                        mView.get().showRelateCode((String)msg.obj);
                    }else {
                        // Codes 16006 and 16007 each get their own view call, and any other code,
                        // for example 500, falls to the common failure.
                        if(msg.arg1 == 16006){
                            mView.get().showUnbindResult();
                        }else if (msg.arg1 == 16007){
                            mView.get().showDecodeError();
                        }else {
                            mView.get().showCommonFailed();
                        }
                    }
                }
            }
        };

        model.checkSerialNo(lcBusinessHandler, sn);
    }
}
