/*
 * Sends the settings of one external input to a device and closes the screen once the device
 * accepts them. The model call gets the serial, address, port, user name, the input bean and both
 * enable flags. A true result calls saveAndFinish. A false result shows the generic failure
 * string, and an error shows the mapped tip; in both of those cases the view stays open.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import app.contract.ArcExternalInputView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcExternalInputModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcExternalInputBean;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcExternalInputPresenter extends AbstractPresenter<ArcExternalInputView, ArcExternalInputModel> {

    public void modifyExternalInput(String sn, String ip, String port, String userName,
                                 ArcExternalInputBean bean,
                                 String bEnable, boolean isChecked){
        // Both the bEnable string and the isChecked boolean are forwarded; this presenter does not
        // reconcile them.
        addSubscription(getModel().setExternalInput(sn, ip, port,userName,bean,bEnable,isChecked).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess){
                    getView().saveAndFinish();
                }else{
                    // The one-argument showToastInfo overload is used here, with no duration
                    // given.
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }
        }));
    }
}
