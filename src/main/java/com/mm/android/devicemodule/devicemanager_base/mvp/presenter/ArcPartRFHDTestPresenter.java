/*
 * Runs the model's RfHd test on a part and shows the results on a GridView2. testWifiConnection
 * reads one result and passes its state and signal strength level to showGrid. startRfTest and
 * stopRfTest call the same model method and differ only in the literal they pass, 0 or 1, and in
 * how they react to the result. No method here shows a wait dialog. Every error becomes a toast
 * mapped from its code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import app.contract.GridView2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartRFHDTestModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartRFHDTestPresenter extends AbstractPresenter<GridView2, ArcPartRFHDTestModel> {

    public void testWifiConnection(DeviceEntity deviceEntity, String partCode) {
        addSubscription(getModel().getRfHdTestResult(deviceEntity, partCode)
                .compose(RxManager.<ArcWifiConnectResult>transformer())
                .subscribe(new BaseSubscriber<ArcWifiConnectResult>() {
                    @Override
                    public void onNext(ArcWifiConnectResult result) {
                        // state and signalStrengthLevel are read straight off the result and
                        // passed to showGrid without conversion or range checks.
                        getView().showGrid(result.state, result.signalStrengthLevel);
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo(),
                                new int[0]), 0);
                    }
                })
        );
    }

    /**
     * Passes 1 to startRfHdTest. Both outcomes update the view: true calls onShow and false calls
     * onRefreshGrid.
     */
    public void stopRfTest(String devSn, String partCode, String token, String partSn) {
        addSubscription(getModel().startRfHdTest(devSn, partCode, token, partSn, 1)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onShow();
                        } else {
                            getView().onRefreshGrid();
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

    /**
     * Passes 0 to the same model call. Only a true result has an effect, calling onHide. A false
     * result is dropped without any message, unlike in stopRfTest, so only errors produce a toast
     * here.
     */
    public void startRfTest(String devSn, String partCode, String token, String partSn) {
        addSubscription(getModel().startRfHdTest(devSn, partCode, token, partSn, 0)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onHide();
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
