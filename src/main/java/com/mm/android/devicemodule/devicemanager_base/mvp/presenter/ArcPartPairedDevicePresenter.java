/*
 * Manages the list of parts paired with a device and changes to single parts. loadPairedParts
 * fetches the list with a wait dialog tied to the subscriber lifecycle. updatePairedDevice and
 * pairDevice each send one write and report a true result to the view with the subDeviceId the
 * caller supplied. A false write result gives the generic failure toast, and an error in any
 * method becomes a toast mapped from its code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import app.contract.PairedDeviceView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartPairedDeviceModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

public class ArcPartPairedDevicePresenter extends AbstractPresenter<PairedDeviceView, ArcPartPairedDeviceModel> {

    /**
     * The dialog opens in onStart and closes in onCompleted or onError, so it is dismissed however
     * the stream ends. The returned list is handed to showParts as received, with no filtering or
     * sorting.
     */
    public void loadPairedParts(String devSn, String partCode, String token) {
        addSubscription(getModel().getPairedDevices(devSn, partCode, token)
                .compose(RxManager.<List<ArcPartInfo>>transformer())
                .subscribe(new BaseSubscriber<List<ArcPartInfo>>() {
                    @Override
                    public void onNext(List<ArcPartInfo> partInfoList) {
                        getView().showParts(partInfoList);
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        // Without this call an error would leave the dialog from onStart open,
                        // because onCompleted is not reached on this path.
                        getView().hideProgressDialog();
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo(),
                                new int[0]), 0);
                    }

                    @Override
                    public void onStart() {
                        getView().showProgressDialog(StringRes.common_msg_wait, false);
                    }

                    @Override
                    public void onCompleted() {
                        getView().hideProgressDialog();
                    }
                })
        );
    }

    /**
     * No wait dialog here. The view learns of success only through onRelayEnabled, which
     * receives the same subDeviceId the caller passed in. mode is sent exactly as given.
     */
    public void updatePairedDevice(String devSn, String partCode, String token,
                                   final String subDeviceId, int mode) {
        // Unlike loadPairedParts, this write neither opens nor closes a progress dialog, including
        // on error.
        addSubscription(getModel().setPairedDeviceMode(devSn, partCode, token, subDeviceId, mode)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onRelayEnabled(subDeviceId);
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
     * Sends subDeviceId to the model's pairDevice. On success the view gets onRelayDisabled, the
     * counterpart of the onRelayEnabled callback that updatePairedDevice uses, so these two writes
     * report to opposite view callbacks.
     */
    public void pairDevice(final String devSn, String partCode, String token, final String subDeviceId) {
        addSubscription(getModel().pairDevice(devSn, partCode, token, subDeviceId)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            // The view receives the caller's subDeviceId, not an identifier
                            // returned by the model.
                            getView().onRelayDisabled(subDeviceId);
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
