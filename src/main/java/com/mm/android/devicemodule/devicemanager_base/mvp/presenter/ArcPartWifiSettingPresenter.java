/*
 * Saves a part's Wi-Fi settings with a single write and reports the outcome on a WifiSettingView.
 * A true result calls onWifiSettingSaved, a false result shows the generic failure toast, and an
 * error shows a toast mapped from its code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import app.contract.WifiSettingView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartWifiSettingModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartWifiSettingPresenter extends AbstractPresenter<WifiSettingView, ArcPartWifiSettingModel> {

    /**
     * The whole ArcPartInfo is handed to setWifiSetting. The presenter reads none of its fields
     * and shows no wait dialog, so the view stays interactive while the request runs.
     */
    public void saveWifiSetting(String devSn, String partCode, String token, String partSn, ArcPartInfo partInfo) {
        addSubscription(getModel().setWifiSetting(devSn, partCode, token, partSn, partInfo)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onWifiSettingSaved();
                        } else {
                            getView().showToastInfo(StringRes.device_function_control_failed);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo(),
                                new int[0]), 0);
                    }
                })
        );
    }
}
