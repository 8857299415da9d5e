/*
 * Sends a new nickname for the signed-in user to the user provider and reports the result to a
 * loading view. A progress dialog covers the request. On success the view switches to its loading
 * state and a device-manager event announces the changed nickname. On failure the business error
 * is shown as a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.LoadingView;
import app.contract.TextPresenter;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import sdk.AppContext;

public class ModifyNickNamePresenter<T extends LoadingView> extends BasePresenter<T> implements TextPresenter {
    private Context context;

    public ModifyNickNamePresenter(T t, Context context) {
        super(t);
        this.context = context;
    }

    @Override
    public void setText(String text) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        AppContext.getUserProvider().modifyNickName(text, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Code 1 means success. Any other code carries a BusinessException in obj, which
                // is turned into a readable tip.
                if (msg.what == 1) {
                    mView.get().showLoading();
                    (new DeviceManagerCommonEvent("device_modify_nick_name_success")).notifyEvent();
                } else {
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        });
    }
}
