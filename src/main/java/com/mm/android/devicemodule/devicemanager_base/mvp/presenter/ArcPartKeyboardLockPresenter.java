/*
 * Drives a keyboard-lock settings screen for one part of a device. Each public method sends one
 * read or write through the model, sends the result to the CmsView, and registers the subscription
 * with addSubscription. loadCmsInfo is the only read: it shows a wait dialog, then either renders
 * the returned CMSInfo or, when the result is null, calls onAddDone. The seven write methods each
 * resolve to a Boolean. A true result triggers a view update specific to that method, which often
 * echoes back an argument the caller passed, and a false result gives the generic failure toast.
 * An error in any method becomes a toast built from the error code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import app.contract.CmsView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartKeyboardLockModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

public class ArcPartKeyboardLockPresenter extends AbstractPresenter<CmsView, ArcPartKeyboardLockModel> {

    /**
     * Reads the current keyboard-lock state. The dialog opened here is closed in both onNext and
     * onError, so the screen is unblocked whichever way the request ends.
     */
    public void loadCmsInfo(String devSn, String partCode, String token) {
        getView().showProgressDialog(StringRes.common_msg_wait, false);
        addSubscription(getModel().getKeyboardLockInfo(devSn, partCode, token)
                .compose(RxManager.<CMSInfo>transformer())
                .subscribe(new BaseSubscriber<CMSInfo>() {
                    @Override
                    public void onNext(CMSInfo cmsInfo) {
                        getView().hideProgressDialog();
                        // A null CMSInfo is not routed to the error path. It goes to onAddDone
                        // instead of showCmsInfo, so the view must handle both callbacks after a
                        // load.
                        if (null != cmsInfo) {
                            getView().showCmsInfo(cmsInfo);
                        } else {
                            getView().onAddDone();
                        }
                    }

                    @Override
                    public void onError(int code, String errMessage) {
                        getView().hideProgressDialog();
                        // The message comes from UniBusinessErrorTip, which looks up the code with
                        // the view's context and an empty int array. errMessage itself is never
                        // shown.
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo(),
                                new int[0]), 0);
                    }
                })
        );
    }

    /**
     * The model receives the whole btnList, not just btnElement. btnElement is used only
     * afterwards, to tell the view which button to show. Both parameters are final so the
     * anonymous subscriber can read them. No write method in this class shows a wait dialog.
     */
    public void updateButtonElement(String devSn, String partCode, String token, String partSn, final List<ButtonElement> btnList, final ButtonElement btnElement) {
        addSubscription(getModel().setButtonElements(devSn, partCode, token, partSn, btnList)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        // Only a true result updates the view. A false result changes nothing else
                        // and just gives the generic failure toast.
                        if (bool) {
                            getView().showButton(btnElement);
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
     * Saves a complete CMSInfo. Success is reported through onRemoveDone, the same callback
     * setLockSchedule uses, so the view cannot tell these two saves apart by callback alone.
     */
    public void saveCmsInfo(String devSn, String partCode, String token, CMSInfo cmsInfo) {
        addSubscription(getModel().setKeyboardLockInfo(devSn, partCode, token, cmsInfo)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onRemoveDone();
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
     * On success, retryCount is echoed to showCount. For example, a call with 5 shows 5 only once
     * the model returns true. setLockTimeout also uses showCount, so both values reach the same
     * view method.
     */
    public void setLockRetryCount(String devSn, String partCode, String token, String partSn, final int retryCount) {
        addSubscription(getModel().setKeyboardLockCount(devSn, partCode, token, partSn, retryCount)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().showCount(retryCount);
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
     * time01, time02 and lockFlag go to setKeyboardLockTiming unchanged, and none of them is
     * echoed back. Success only calls onRemoveDone. That is why these parameters are not final:
     * the subscriber never reads them.
     */
    public void setLockSchedule(String devSn, String partCode, String token, String partSn, int time01, int time02, boolean lockFlag) {
        addSubscription(getModel().setKeyboardLockTiming(devSn, partCode, token, partSn, time01, time02, lockFlag)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().onRemoveDone();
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
     * showCount receives the caller's time, not a value read back from the device. For example,
     * passing 30 shows 30 once the model returns true.
     */
    public void setLockTimeout(String devSn, String partCode, String token, String partSn, final int time) {
        addSubscription(getModel().setKeyboardLockDelay(devSn, partCode, token, partSn, time)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().showCount(time);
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
     * showIndex receives mode unchanged, so a call with mode 2 leads to showIndex(2) on success.
     * No range check happens here.
     */
    public void setLockLevel(String devSn, String partCode, String token, String partSn, final int mode) {
        addSubscription(getModel().setKeyboardLockMode(devSn, partCode, token, partSn, mode)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().showIndex(mode);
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
     * On success, setEnabled gets the requested lockFlag. The view therefore mirrors what was
     * asked for, not state read back from the device.
     */
    public void setKeyboardLockEnabled(String devSn, String partCode, String token, String partSn, final boolean lockFlag) {
        addSubscription(getModel().setKeyboardLockEnable(devSn, partCode, token, partSn, lockFlag)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        if (bool) {
                            getView().setEnabled(lockFlag);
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
