/*
 * Reads a card from an ARC device, cancels a pending read, saves a user's card list and modifies a
 * user. Each request runs as a background task whose outcome comes back through its own
 * LCBusinessHandler. The device, user, card and from-home flag taken from the bundle by
 * dispatchBundleData are kept in fields and read back through the getters. The cancelled flag is
 * shared: loadUserDevice sets it, and the read and save handlers then stop reporting errors. No
 * code in this class resets it to false, so once a cancel has happened those toasts stay
 * suppressed for the life of the presenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import app.contract.CardView;
import app.contract.DeviceUserPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.List;

public class ArcUserPresenter<T extends CardView> extends BasePresenter<T> implements DeviceUserPresenter {
    private ArcUserBean userBean;
    private ArcCardBean cardBean;
    private DeviceEntity device;
    private boolean cancelled = false;
    /**
     * Read from the from_arc_home bundle entry and returned unchanged by isUserValid.
     */
    private boolean fromArcHome;
    private Context context;

    public ArcUserPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Cancels a pending card read on the device passed in, and that parameter shadows the device
     * field. Success shows the empty card state. A false result goes to the handler as what 0,
     * which calls hideCardLoading.
     */
    @Override
    public void loadUserDevice(DeviceEntity device) {
        // Set before the cancel request is even sent, so a card read that is still running reports
        // neither a failure toast nor the loading state.
        cancelled = true;
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                if (msg.what == 1) {
                    mView.get().showCardEmpty();
                } else if (msg.what == 0) {
                    mView.get().hideCardLoading();
                } else {
                    // Any what other than 1 or 0 is expected to carry a BusinessException in
                    // msg.obj.
                    BusinessException exception = (BusinessException) msg.obj;
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                boolean result = AppContext.getDeviceService().cancelCardRead(device, 15000);
                if (result) {
                    handler.obtainMessage(1, result).sendToTarget();
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        // Registered through addRxSubscription, so the base presenter holds this task together
        // with the other read and save requests.
        this.addRxSubscription(rxThread.createThread(task));
    }

    /**
     * Reads a card with a 30000 timeout, using device.getSN() and a null second argument. A true
     * bean.result posts the bean as what 1, which goes to showCard. A false result posts what 0,
     * which goes to showCardLoading, unless cancelled is already set.
     */
    @Override
    public void bindUserDevice(DeviceEntity device, ArcUserBean user) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    ArcCardBean card = (ArcCardBean) msg.obj;
                    mView.get().showCard(card);
                } else if (msg.what == 0) {
                    mView.get().showCardLoading();
                } else {
                    // A failure that arrives after loadUserDevice is dropped, so a cancel does not
                    // show up as an error.
                    if (!cancelled) {
                        BusinessException exception = (BusinessException) msg.obj;
                        mView.get().showToastInfo(
                                UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                    }
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                // bean.result is read with no null check, so getArcCard must either return a bean
                // or throw.
                ArcCardBean bean = AppContext.getDeviceService().getArcCard(device.getSN(), null, 30000);
                if (bean.result) {
                    handler.obtainMessage(1, bean).sendToTarget();
                } else {
                    // Checked again on the worker thread, so a read that ends after a cancel does
                    // not switch the view back to loading.
                    if (!cancelled) {
                        handler.obtainMessage(0).sendToTarget();
                    }
                }
            }
        };
        RxThread rxThread = new RxThread();
        this.addRxSubscription(rxThread.createThread(task));
    }

    /**
     * Overwrites any user taken from the bundle; getUser returns whichever value was set last.
     */
    @Override
    public void saveUser(ArcUserBean user) {
        this.userBean = user;
    }

    @Override
    public DeviceEntity getDevice() {
        return this.device;
    }

    @Override
    public ArcCardBean getCard() {
        return this.cardBean;
    }

    /**
     * Each key is read only when it is present, so a missing key leaves that field's earlier value
     * unchanged (null, or false for the flag, at first).
     */
    @Override
    public void dispatchBundleData(Bundle data) {
        if (data != null && data.containsKey(AppConstant.DEVICE)) {
            this.device = (DeviceEntity) data.getSerializable(AppConstant.DEVICE);
        }
        if (data != null && data.containsKey("Arc_User_Bean")) {
            this.userBean = (ArcUserBean) data.getSerializable("Arc_User_Bean");
        }
        if (data != null && data.containsKey("from_arc_home")) {
            this.fromArcHome = data.getBoolean("from_arc_home");
        }
        if (data != null && data.containsKey("Arc_Card_Bean")) {
            this.cardBean = (ArcCardBean) data.getSerializable("Arc_Card_Bean");
        }
    }

    /**
     * Saves the card serial list and user name for userId with a 30000 timeout. A true result
     * posts what 1, which calls onCardError. A false result posts what 0, which calls
     * showCardLoading.
     */
    @Override
    public void saveUserDevice(DeviceEntity device, String userId, List<String> cardSns, String userName) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onCardError();
                } else if (msg.what == 0) {
                    mView.get().showCardLoading();
                } else {
                    // No toast is shown for messages with arg2 equal to 11, or for any failure
                    // that arrives after a cancel.
                    if (msg.arg2 != 11) {
                        if (!cancelled) {
                            BusinessException exception = (BusinessException) msg.obj;
                            mView.get().showToastInfo(
                                    UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                        }
                    }

                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                boolean result = AppContext.getDeviceService().saveArcUserCards(device, userId, cardSns, userName, 30000);
                if (result) {
                    handler.obtainMessage(1, result).sendToTarget();
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        this.addRxSubscription(rxThread.createThread(task));
    }

    /**
     * Modifies the user with the device's user name and real password. Unlike the other requests
     * in this class, this task is not registered through addRxSubscription. A false result is
     * handed to the handler as what 0, which hides the progress dialog and reports the failure.
     */
    @Override
    public void unbindUserDevice(DeviceEntity device, ArcUserBean user) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler messageHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onCardError();
                } else if (msg.what == 0) {
                    // A false result from modifyArcUser ends here; it only hides the empty-card
                    // view and shows no toast.
                    mView.get().hideCardEmpty();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(messageHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageHandler == null) {
                    return;
                }
                // The credentials come from the device entity; user supplies both the id to modify
                // and the new data.
                boolean result = AppContext.getDeviceService().modifyArcUser(device.getSN(), user.getId(),
                        device.getUserName(), device.getRealPwd(), user, 15000);
                if (result) {
                    messageHandler.obtainMessage(1).sendToTarget();
                } else {
                    messageHandler.obtainMessage(0).sendToTarget();
                }
            }
        };
        RxThread rxTread = new RxThread();
        rxTread.createThread(task);
    }

    @Override
    public ArcUserBean getUser() {
        return this.userBean;
    }

    /**
     * Returns only the from_arc_home flag, which is false unless the bundle set it.
     */
    @Override
    public boolean isUserValid() {
        return this.fromArcHome;
    }
}
