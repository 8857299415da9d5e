/*
 * Reads and changes a part's emergency settings on a device. queryNetworkInfo loads a
 * DeviceNetworkInfo and shows it with showNetwork. The two setters send one int each and, only
 * after the model returns true, echo that same int back to the view. This keeps the view showing
 * what the device accepted rather than what was requested. Errors are shown as tips mapped from
 * the error code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import app.contract.NetworkView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartEmergencyModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DeviceNetworkInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartEmergencyPresenter extends AbstractPresenter<NetworkView, ArcPartEmergencyModel> {

    public void queryNetworkInfo(String sn){
        // The dialog is shown synchronously, before subscribing, so it is visible even before the
        // model stream starts.
        getView().showProgressDialog();
        addSubscription(getModel().getEmergencyInfo(sn).compose(RxManager.transformer()).subscribe(new BaseSubscriber<DeviceNetworkInfo>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().hideProgressDialog();
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(DeviceNetworkInfo networkInfo) {
                // The dialog is hidden before the null check, so it closes on both the data and
                // the failure branch.
                getView().hideProgressDialog();
                if(networkInfo != null){
                    getView().showNetwork(networkInfo);
                }else{
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }
        }));
    }

    /**
     * isEnable is final so the anonymous subscriber can capture it and pass it to showSignal once
     * the device confirms.
     */
    public void setAntiMispress(String sn, String ip, String port, String userName,
                                                final int isEnable){
        addSubscription(getModel().setEmergencyEnable(sn, ip, port, userName,isEnable).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess){
                    // The view is updated only on success; on failure or error it keeps its
                    // earlier value.
                    getView().showSignal(isEnable);
                }else{
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }
        }));
    }

    /**
     * emergencyLevel is sent to setEmergencyLevel and, when the result is true, handed unchanged
     * to showPort.
     */
    public void modifyLedBrightness(String sn, String ip, String port, String userName,
                                                final int emergencyLevel){
        addSubscription(getModel().setEmergencyLevel(sn, ip, port, userName,emergencyLevel).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess){
                    getView().showPort(emergencyLevel);
                }else{
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }
        }));
    }
}
