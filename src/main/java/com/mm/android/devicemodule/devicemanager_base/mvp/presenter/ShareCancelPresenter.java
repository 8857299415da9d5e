/*
 * Cancels a device share with one friend and then updates the app's state. dispatchIntentData
 * stores the friend info and the device serial number from the intent. setName uses its argument
 * as the cancel reason and sends the cancellation through the share model. On a true result, the
 * view receives an intent carrying the friend info, a device-manager event reports an empty share
 * state for the device, and the engineer rank list is refreshed in the background.
 * dispatchIntentData must run first, because setName writes into the stored friend info.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.contract.IntentView;
import app.contract.NamePresenter;
import app.device.task.DeviceShareApi;
import app.device.task.DeviceShareManager;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ShareCancelPresenter<T extends IntentView, K extends DeviceShareApi> extends BasePresenter<T> implements NamePresenter {
    private String deviceSn;
    private ShareFriendInfo shareFriendInfo;
    private K model;
    private Context context;

    public ShareCancelPresenter(T t, Context context) {
        super(t);
        this.context = context;
        this.model = (K) new DeviceShareManager();
    }

    /**
     * This runs without a handler, so its result reaches the UI only through the ranks stored on
     * the UI action provider. addRxSubscription registers the subscription with the base
     * presenter.
     */
    private void refreshEngineerRankList() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = AppContext.getUserProvider().getUserInfo();
                String email = uniUserInfo.getEmail();
                // The phone number is used as the key only when the email is empty and a phone
                // number is present. If both are empty, the empty email is sent.
                if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(uniUserInfo.getPhone())) {
                    email = uniUserInfo.getPhone();
                }
                List<ShowEngineerRankBean> engineerRank = AppContext.getDeviceService().getEngineerRanks(email, 15000);
                // A null answer is stored as an empty list, so readers of the ranks get a list
                // either way.
                if (engineerRank != null) {
                    AppContext.getUiActionProvider().setEngineerRanks(engineerRank);
                } else {
                    AppContext.getUiActionProvider().setEngineerRanks(new ArrayList<ShowEngineerRankBean>());
                }
            }
        };
        addRxSubscription(new RxThread().createThread(baseRxOnSubscribe));
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            shareFriendInfo = (ShareFriendInfo) intent.getSerializableExtra("shareFriendInfo");
            deviceSn = intent.getStringExtra("deviceSN");
        }
    }

    @Override
    public void setName(String name) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler LCBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Code 1 carries a Boolean result. Other codes carry a BusinessException, which is
                // shown as a toast.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        mView.get().showToastInfo(StringRes.deposit_cancel_success, 20000);
                        Intent intent = new Intent();
                        intent.putExtra("cancelShare", shareFriendInfo);
                        mView.get().handleIntent(intent);
                        // The device is read from the local store. If it is not found, no state
                        // event is sent, but the rank refresh still runs.
                        DeviceEntity deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
                        if (deviceEntity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", deviceEntity.toDevice());
                            // The event carries the device converted by toDevice together with an
                            // empty share state string.
                            bundle.putString("shareState", "");
                            new DeviceManagerCommonEvent("device_update_deposit_state", bundle).notifyEvent();
                        }
                        refreshEngineerRankList();
                    } else {
                        mView.get().showToastInfo(StringRes.deposit_cancel_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        // The reason is written into the stored friend info before sending, so it goes with the
        // request and stays on that object afterwards.
        shareFriendInfo.setCancelReason(name);
        model.shareWithFriend(LCBusinessHandler, deviceSn, shareFriendInfo, null);
    }
}
