/*
 * Manages a device's list of ArcPhoneBean entries, with the device chosen by the "deviceSN" intent
 * extra. dispatchIntentData resolves the DeviceEntity from DeviceDao; every device call reads
 * `device`, so it must run first. refreshPhones, setPhone and savePhone share one shape: show a
 * wait indicator, run a device-service call in doTask on an RxThread, post the result with what 1
 * to an LCBusinessHandler, then hide the indicator and update the view. refreshPhones stores the
 * full list in phoneList and rebuilds availablePhones, which keeps only entries with a non-empty
 * number. setPhone deletes one entry by index, and savePhone runs a CALL or SMS test.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.contract.ArcPhonePresenter;
import app.contract.ArcPhoneView;
import sdk.AppContext;
import app.res2.StringRes;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;

public class DevicePhonePresenter<T extends ArcPhoneView> extends BasePresenter<T> implements ArcPhonePresenter {

    private Context context;
    private String deviceSN;
    /**
     * Full list from the last successful refreshPhones, including entries whose number is empty;
     * it stays null until such a refresh has completed.
     */
    private ArrayList<ArcPhoneBean> phoneList;
    /**
     * Entries with a non-empty number. It is created once and rebuilt in place, so the reference
     * returned by getPhones keeps showing later changes.
     */
    private ArrayList<ArcPhoneBean> availablePhones;
    private DeviceEntity device;

    public DevicePhonePresenter(T view, Context context) {
        super(view);
        this.context = context;
        availablePhones = new ArrayList<>();
    }

    @Override
    public void setPhone(ArcPhoneBean phone) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean bResult = (Boolean) msg.obj;
                    if (bResult) {
                        // Updates the local copy instead of fetching again, which depends on
                        // phoneList having been filled by refreshPhones. For example, with indices
                        // 0, 1, 2 holding "123", "", "456", deleting index 2 leaves only index 0
                        // in availablePhones.
                        for (ArcPhoneBean bean : phoneList) {
                            if (bean.getIndex() == phone.getIndex()) {
                                bean.setPhoneNum("");
                            }
                        }
                        availablePhones.clear();
                        for (ArcPhoneBean bean : phoneList) {
                            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                                availablePhones.add(bean);
                            }
                        }
                        mView.get().showPhones(availablePhones);
                    } else {
                        mView.get().showToastInfo(StringRes.phone_manage_delete_failed, 0);
                    }
                } else {
                    // Any what other than 1 is treated as carrying a BusinessException in obj,
                    // which is turned into a toast message.
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context),
                            0);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the background thread and reads the device resolved by
                // dispatchIntentData, using its stored credentials for the call.
                String sn = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();
                boolean result = AppContext.getDeviceService().deleteArcPhone(sn, username, pwd, phone.getIndex(), 15000);
                // The handler was built on the calling thread, so the result reaches
                // handleBusiness there rather than on this worker thread.
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public ArrayList<ArcPhoneBean> getPhones() {
        return availablePhones;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // Looks up the device under the current account's username, so the result depends on
            // which account is signed in.
            device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }

    @Override
    public void refreshPhones() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A null list from the service leaves phoneList, availablePhones and the view
                    // unchanged, although the progress dialog is still hidden.
                    if (msg.obj != null) {
                        phoneList = (ArrayList<ArcPhoneBean>) msg.obj;
                        availablePhones.clear();
                        for (ArcPhoneBean bean : phoneList) {
                            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                                availablePhones.add(bean);
                            }
                        }
                        mView.get().showPhones(availablePhones);
                    }
                } else {
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context),
                            0);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();
                ArrayList<ArcPhoneBean> result = AppContext.getDeviceService().getArcPhones(sn, username, pwd, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public String getPhoneNumber() {
        // Returns the serial taken from the intent, not a phone number.
        return deviceSN;
    }

    @Override
    public void savePhone(ArcPhoneBean fusePhone, final String type) {
        // A CALL test shows the empty/loading view, and any other type uses the progress dialog;
        // handleBusiness must hide the same one it showed.
        if ("CALL".equals(type)) {
            mView.get().showEmpty();
        } else {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if ("CALL".equals(type)) {

                    mView.get().hideLoading();
                } else {
                    mView.get().hideProgressDialog();
                }
                if (msg.what == 1) {
                    Boolean bResult = (Boolean) msg.obj;
                    if (bResult) {
                        // Only "CALL" and "SMS" produce a toast, so any other type ends silently
                        // after the indicator is hidden.
                        if ("CALL".equals(type)) {
                            mView.get().showToastInfo( StringRes.call_test_success,20000);
                        } else if ("SMS".equals(type)) {
                            mView.get().showToastInfo( StringRes.sms_test_success,20000);
                        }
                    } else {
                        if ("CALL".equals(type)) {
                            mView.get().showToastInfo( StringRes.call_test_failed,20000);
                        } else if ("SMS".equals(type)) {
                            mView.get().showToastInfo( StringRes.sms_test_failed,20000);
                        }
                    }
                } else {
                    // An error result gets the same failure toast as a false result; the
                    // exception's own message is not shown.
                    if ("CALL".equals(type)) {
                        mView.get().showToastInfo( StringRes.call_test_failed,20000);
                    } else if ("SMS".equals(type)) {
                        mView.get().showToastInfo( StringRes.sms_test_failed,20000);
                    }
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();
                // Tests the phone at fusePhone's index with the given type, passing its own larger
                // numeric argument instead of the 15000 used by the other calls.
                boolean result = AppContext.getDeviceService().testArcPhone(sn, username, pwd, fusePhone.getIndex(), type, 70000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }
}
