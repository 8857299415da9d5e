/*
 * Shares or deposits one device, or a list of devices, with a company and reports progress,
 * results and errors on a ShareDepositView. dispatchIntentData must run first. It reads the serial
 * and local device record, an optional device list that switches to multi-device sharing, the
 * company id and name, the operate type, and msgId, which stays -1 unless this is a reverse share.
 * setPassword stores the deposit period that setConfirmPassword and submitPassword later send.
 * clearPassword fetches company details, setConfirmPassword performs the share through the model,
 * and submitPassword deposits the single device. Network work runs on the RxThread or inside the
 * model, and results return to LCBusinessHandler instances; cancel releases both.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.PasswordInputPresenter;
import app.contract.ShareDepositView;
import app.device.task.DeviceShareApi;
import app.device.task.DeviceShareManager;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CompanySharePresenter<T extends ShareDepositView, F extends DeviceShareApi> extends BasePresenter<T>
        implements PasswordInputPresenter {
    /**
     * Local record for deviceSN; its name is sent with single-device requests, so those need a
     * "deviceSN" extra.
     */
    private DeviceEntity device;
    private F model;
    private RxThread rxThread;
    private Context context;
    private String deviceSN, companyId, companyName, operateType, depositPeriod;
    /**
     * -1 means no reverse share; any other value goes into the reverse-share event and the service
     * call in sendReverseShare.
     */
    private long msgId = -1;
    private ShareFriendInfo shareFriendInfo;
    private ArrayList<Device> deviceList;
    /**
     * Set once a "deviceList" extra is present; setConfirmPassword then shares deviceList instead
     * of the single device.
     */
    private boolean shareToMultiple = false;

    public CompanySharePresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (F) new DeviceShareManager();
        this.rxThread = new RxThread();
    }

    private long lastId = -1;

    private void sendReverseShare() {
        // Posts the reverse-share event on EventBus first and then makes the service call on the
        // worker with a plain Handler, so the call's outcome is never shown to the user.
        if (msgId != -1) { // 反向共享
            Bundle bundle = new Bundle();
            bundle.putBoolean("reverseStatus", true);
            bundle.putLong("msgId", msgId);
            EventBus.getDefault().post(new UniMessageEvent("event_message_personal_reverse_share_device", bundle));
            BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(new Handler()) {

                @Override
                public void doTask() throws BusinessException {
                    AppContext.getDeviceService().setDeviceRingtone((int) msgId, "01", 15000);
                }

            };
            rxThread.createThread(onSubscribe);
        }
    }
    @Override
    public void setPassword(String password) {
        // Only stores the value as depositPeriod; no request is made here.
        depositPeriod = password;
    }

    @Override
    public void clearPassword() {
        // Without a company id nothing happens, not even the progress dialog.
        if (TextUtils.isEmpty(companyId)) return;
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handle = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // On success the company details reach the deposit screen through the
                    // "companyInfo" extra.
                    CompanyInfo companyInfo = (CompanyInfo) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("companyInfo", companyInfo);
                    mView.get().launchDepositIntent(intent);
                } else {
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handle) {

            @Override
            public void doTask() throws BusinessException {
                CompanyInfo companyInfo = AppContext.getDeviceService().getCompanyInfo(companyId, 15000);
                handle.obtainMessage(1, companyInfo).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void setConfirmPassword(String confirmPassword) {
        LogHelper.d("blue", "setShare functions = " + confirmPassword + " ,OperateType = " + operateType, null);
        // Both the value passed in and a depositPeriod set earlier, by setPassword or from the
        // Intent for operate type "4", are required; otherwise a tip is shown and nothing is sent.
        if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(depositPeriod)) {
            mView.get().showToastInfo(StringRes.share_to_company_end_time_no, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handle = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The reverse share runs only after a successful share and only when msgId is
                    // not -1.
                    sendReverseShare();
                    mView.get().showToastInfo(
                            "4".equals(operateType) ? StringRes.deposit_fix_tips : StringRes.deposit_set_success,
                            Toast.LENGTH_SHORT);
                    String deviceSN = (String) msg.obj;
                    // The serial shown comes from msg.obj of the success message, together with
                    // the fixed code 20000.
                    mView.get().showDepositDetail(20000, deviceSN, companyId, companyName);
                } else {
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        if (shareToMultiple) {
            // The last argument is 1 when msgId marks a reverse share and 0 otherwise.
            model.shareDevices(handle, companyId, operateType, confirmPassword, depositPeriod, deviceList, msgId != -1 ? 1 : 0);
        } else {
            model.queryDepositRecords(handle, deviceSN, companyId, operateType, confirmPassword, depositPeriod, device.getDeviceName());
        }
    }

    @Override
    public void submitPassword() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handle = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().hideDepositProgress();
                } else {
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }

            }
        };
        DeviceDepositBean bean = mView.get().getDepositInfo();
        // Deposit settings come from the view and are sent with cancelConfigure false, operate
        // type "1" and an empty confirm value.
        bean.setCancelConfigure(false);
        model.depositDevice(true, handle, deviceSN, companyId, "1", "", depositPeriod, device.getDeviceName(), bean);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            if (intent.hasExtra("deviceSN")) {
                deviceSN = intent.getStringExtra("deviceSN");
                device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            }
            if (intent.hasExtra("deviceList")) {
                deviceList = (ArrayList) intent.getSerializableExtra("deviceList");
                shareToMultiple = true;
            }

            companyId = intent.getStringExtra("companyId");
            companyName = intent.getStringExtra("companyName");
            operateType = intent.getStringExtra("operateType");
            // For operate type "4" the company id and deposit period come from the "companyInfo"
            // extra and override the plain "companyId" extra; the view also shows that share
            // entry.
            if ("4".equals(operateType)) {
                shareFriendInfo = (ShareFriendInfo) intent.getSerializableExtra("companyInfo");
                companyId = shareFriendInfo.getCompanyId();
                depositPeriod = String.valueOf(shareFriendInfo.getDepositPeriod());
                mView.get().showShareFriend(shareFriendInfo);
            }
            msgId = intent.getLongExtra("msgId", -1);
            // Runs on every dispatch with the company name, whatever the operate type.
            mView.get().showDepositError(companyName);
        }
    }

    @Override
    public void cancel() {
        // Releases both the worker thread and the model, each guarded against null.
        if (rxThread != null)
            rxThread.uninit();

        if (model != null)
            model.uninit();
    }
}
