/*
 * Saves the capture settings held in an ArcPartInfo to a device addressed by serial, IP, port and
 * user name. On a true result the view is told through onRefreshDone. A false result shows the
 * generic failure string, and an error shows the tip mapped from its error code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import app.contract.RefreshView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartCaptureSettingModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartCaptureSettingPresenter extends AbstractPresenter<RefreshView, ArcPartCaptureSettingModel> {

    public void saveCaptureSetting(String sn, String ip, String port, String userName,
                                  ArcPartInfo bean){
        // The bean is passed to the model as is; any checks on its fields happen outside this
        // presenter.
        addSubscription(getModel().setCaptureSetting(sn, ip, port,userName,bean).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess){
                    // onRefreshDone is the only view call on success, and it does not occur on
                    // failure or error.
                    getView().onRefreshDone();
                }else{
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }
        }));
    }
}
