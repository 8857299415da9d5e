/*
 * Reads and saves a single service setting for a device identified by its serial number.
 * loadConnectValue fetches a string from ArcDcloudServiceModel and shows it with showName, with a
 * wait dialog shown while it runs. saveConnectValue sends the new state string and, on a true
 * result, shows a success toast and calls onSaved. Errors from either call are mapped to text by
 * UniBusinessErrorTip.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import app.contract.NamedView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcDcloudServiceModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcDcloudServicePresenter extends AbstractPresenter<NamedView, ArcDcloudServiceModel> {

    public void loadConnectValue(String sn){
        addSubscription(getModel().getServiceInfo(sn).compose(RxManager.transformer()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onStart() {
                // The dialog opens in onStart, so it appears only once the subscription begins.
                getView().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            public void onCompleted() {
                // The dialog is closed in both onCompleted and onError, because only one of them
                // ends the stream.
                getView().hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                getView().hideProgressDialog();
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(String name) {
                getView().showName(name);
            }
        }));
    }

    /**
     * isChecked is a String and is passed through unchanged. No progress dialog is shown for the
     * save.
     */
    public void saveConnectValue(String sn, String isChecked){
        addSubscription(getModel().updateServiceState(sn, isChecked).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess){
                    getView().showToastInfo(StringRes.common_msg_save_cfg_success,20000);
                    // onSaved runs only after the success toast, and only on a true result; a
                    // false result or an error leaves the view open.
                    getView().onSaved();
                }else{
                    getView().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        }));
    }
}
