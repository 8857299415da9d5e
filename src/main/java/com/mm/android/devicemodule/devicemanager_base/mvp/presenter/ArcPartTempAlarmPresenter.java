/*
 * Saves a part's temperature-alarm settings with a single model call. The outcome is reported on a
 * TempAlarmView, and the subscription is registered through addSubscription so it is tracked with
 * the presenter's others.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import app.contract.TempAlarmView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartTempAlarmModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartTempAlarmPresenter extends AbstractPresenter<TempAlarmView, ArcPartTempAlarmModel> {

    /**
     * partInfo is sent as a whole. onSaveSuccess fires only when the model reports true. A
     * false result gives the generic failure toast, and an error gives the tip mapped from its
     * code.
     */
    public void saveTempAlarm(String devSn, String partCode, String token, String partSn, ArcPartInfo partInfo) {
        // No wait dialog is opened or closed here. A caller that blocks the screen during the save
        // has to dismiss that itself from the view callbacks.
        addSubscription(getModel().setTempAlarm(devSn, partCode, token, partSn, partInfo)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onSaveSuccess();
                        } else {
                            getView().showToastInfo(StringRes.device_function_control_failed);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        // The tip is looked up from errorCode with the view's context and an empty
                        // int array. errMsg is not displayed.
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo(),
                                new int[0]), 0);
                    }
                })
        );
    }
}
