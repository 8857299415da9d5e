/*
 * Sends a device's encryption info with a user name and password to the encrypt model, and reports
 * the outcome through the view. verifyEncryptInfo does nothing when the view is gone. Otherwise it
 * shows a wait dialog and gives the model a handler that hides it, then picks a callback from
 * msg.what and, on failure, from msg.arg1.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import contract.DeviceEncryptPresenterApi;
import contract.DeviceEncryptView;

import model.DeviceEncryptModel;
import model.EncryptModelApi;

/**
 * Verifies a device's encryption info together with its user name and password, and maps each
 * outcome onto one view callback.
 */
public class DeviceEncryptPresenter<T extends DeviceEncryptView> extends BasePresenter<T> implements DeviceEncryptPresenterApi {

    /**
     * Created in the constructor, and every verification goes through it.
     */
    private EncryptModelApi model;

    private Context context;

    public DeviceEncryptPresenter(T mView, Context context) {
        super(mView);
        this.model = new DeviceEncryptModel();
        this.context = context;
    }

    @Override
    public void verifyEncryptInfo(DeviceRelateEncryptInfo deviceRelateEncryptInfo, String username, String password) {
        // Returning here means no dialog is shown and the model is never called.
        if(mView == null || mView.get() == null){
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 means related and what 3 means related already; both are checked before arg1.
                // Any other what is a failure.
                if (msg.what == 1) {
                    mView.get().onRelateSuccess();
                } else if(msg.what == 3){
                    mView.get().onRepeatRelate();
                } else {
                    // On failure, arg1 16005 runs onAccountError, 16008 runs onAccountLocked, and
                    // any other code, for example 0, runs onRelateFailed.
                    if (msg.arg1 == 16005) {
                        mView.get().onAccountError();
                    } else if (msg.arg1 == 16008) {
                        mView.get().onAccountLocked();
                    } else {
                        mView.get().onRelateFailed();
                    }
                }
            }
        };

        // The handler passed here is the only way the model's reply reaches the view.
        model.verifyEncryptInfo(lcBusinessHandler, deviceRelateEncryptInfo, username, password);
    }

}
