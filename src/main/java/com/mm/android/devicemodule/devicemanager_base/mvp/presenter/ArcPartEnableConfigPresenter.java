/*
 * Sends one enable flag for a part to a device, then reports the result. On a true result the same
 * bEnable string is passed to the view's showToast. A false result shows the generic failure
 * string, and an error shows the tip mapped from its code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import app.contract.ToastView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartEnableConfigModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartEnableConfigPresenter extends AbstractPresenter<ToastView, ArcPartEnableConfigModel> {

    /**
     * bEnable is final so the subscriber can pass the value that was sent back to the view after
     * success.
     */
    public void setEnableConfig(String sn, String ip, String port, String userName,
                                final String bEnable){
        addSubscription(getModel().setEnableConfig(sn, ip, port,userName,bEnable).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess){
                    // showToast receives the raw flag string; how it becomes user text is decided
                    // by the view.
                    getView().showToast(bEnable);
                }else{
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }
        }));
    }
}
