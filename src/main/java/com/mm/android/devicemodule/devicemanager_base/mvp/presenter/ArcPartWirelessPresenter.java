/*
 * Sends wireless-sensor changes for a part through an ArcPartSensorTypeModel and mirrors accepted
 * values on an ObjectView. The three public methods differ only in which model setter they call
 * and share the same result handling. On true, the caller's sensorData string is passed to
 * showData. On false, the generic failure toast appears. An error becomes a toast mapped from its
 * code. None of them shows a wait dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import app.contract.ObjectView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartSensorTypeModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

public class ArcPartWirelessPresenter extends AbstractPresenter<ObjectView, ArcPartSensorTypeModel> {

    /**
     * alarmLable goes only to the model. sensorData is final because the subscriber echoes it to
     * showData after a successful write.
     */
    public void addWirelessSensor(String devSn, String partCode, String token, String partSn, final String sensorData, String alarmLable) {
        addSubscription(getModel().setSensorType(devSn, partCode, token, partSn, sensorData, alarmLable)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().showData(sensorData);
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

    /**
     * Follows the same flow as addWirelessSensor but calls setSensorOption, which takes no label
     * argument.
     */
    public void editWirelessSensor(String devSn, String partCode, String token, String partSn, final String sensorData) {
        addSubscription(getModel().setSensorOption(devSn, partCode, token, partSn, sensorData)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().showData(sensorData);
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

    /**
     * Calls setSensorParam. Once the model returns true, the view shows exactly the sensorData the
     * caller sent, not a value read back from the device.
     */
    public void renameWirelessSensor(String devSn, String partCode, String token, String partSn, final String sensorData) {
        addSubscription(getModel().setSensorParam(devSn, partCode, token, partSn, sensorData)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().showData(sensorData);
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
